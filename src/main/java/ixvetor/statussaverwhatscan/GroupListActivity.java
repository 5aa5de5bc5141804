/*
 * Shows one of three lists, chosen by the "vt" intent extra: group links parsed from the bundled
 * groups.json asset, saved status files in the app's own download folder, or recent status files
 * in the .Statuses media folder. Group parsing runs off the main thread in ReadData and ends in
 * showGroups. The two file lists fill statusList, which the StatusListAdapter created in onCreate
 * already holds, so that adapter must be attached before setupSaved or readStories run.
 * StatusListAdapter calls back into savePhoto and deleteStatus. A banner and an interstitial ad
 * are loaded on create, and the interstitial is shown on leaving.
 */
package ixvetor.statussaverwhatscan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import ixvetor.statussaverwhatscan.models.Group;
import ixvetor.statussaverwhatscan.utility.GroupListAdapter;
import ixvetor.statussaverwhatscan.utility.StatusListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;


    /**
     * Holds Group objects typed as Object. ReadData fills it on a background thread, and it is
     * handed to GroupListAdapter only in onPostExecute, after parsing has finished.
     */
    private List<Object> postList = new ArrayList<>();
    private GroupListAdapter groupListAdapter;

    private InterstitialAd mInterstitialAd;

    /**
     * The same list object StatusListAdapter displays. setupSaved, readRecentStories and
     * deleteStatus change it in place and then notify that adapter, so it must never be replaced
     * with a new list.
     */
    private List<File> statusList = new ArrayList<>();
    private StatusListAdapter statusListAdapter;

    /**
     * "group", "saved", or any other value, which means recent stories. It is also passed to
     * StatusListAdapter and checked again in onBackPressed.
     */
    private String listType = null;

    /**
     * Both request codes lead to the same branch in onRequestPermissionsResult, which retries
     * readStories.
     */
    public static final int WRITE_EXTERNAL_STORAGE__CODE = 2;
    public static final int READ_EXTERNAL_STORAGE__CODE = 7;

    /**
     * Holds the most recent sorted listing, whether from setupSaved or readRecentStories. It is
     * read only right after it is assigned.
     */
    private File[] recentStories = null;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        overridePendingTransition(R.anim.pull_left_activity, R.anim.fade_out_activity);
        recyclerView = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        loadBanner();


        // The launching intent must carry extras with "vt". Without them getExtras or equals
        // throws before any list is set up.
        listType = getIntent().getExtras().getString("vt");

        if (listType.equals("group")) {
            setTitle("Groups");
            readTypeFile();
        } else if (listType.equals("saved")) {
            setTitle("Saved Stories");
            // The adapter is attached before setupSaved so that notifyDataSetChanged there has a
            // non-null adapter to refresh.
            statusListAdapter = new StatusListAdapter(this, statusList, listType);
            recyclerView.setAdapter(statusListAdapter);
            setupSaved();
        } else {//recent
            setTitle("Recent Stories");
            statusListAdapter = new StatusListAdapter(this, statusList, listType);
            recyclerView.setAdapter(statusListAdapter);
            readStories();
        }

        // The interstitial starts loading now so it may be ready by the time onBackPressed checks
        // isLoaded.
        initializedAd();
    }


    /**
     * Lists the folder that savePhoto writes to and keeps names ending in jpg, png or mp4, in
     * all-lower or all-upper case only. For example, "a.JPG" passes while "a.Jpg" does not. The
     * match is on the suffix alone, so no dot is required. Files are shown newest first, sorted by
     * SortStories.
     */
    private void setupSaved() {

        statusList.clear();

        try {
            File folder = new File(
                    Environment.getExternalStorageDirectory().toString()
                            + File.separator + "Status Downloader For Whatscan");
            // The folder does not exist until savePhoto first creates it, so before any save the
            // list stays empty.
            if (folder.isDirectory()) {

                File[] listfiles = folder.listFiles(new FileFilter() {
                    public boolean accept(File file) {

                        if (file.getName().endsWith("jpg")
                                || file.getName().endsWith("JPG")) {
                            return true;
                        } else if (file.getName().endsWith("png")
                                || file.getName().endsWith("PNG")) {
                            return true;
                        } else if (file.getName().endsWith("mp4")
                                || file.getName().endsWith("MP4")) {
                            return true;
                        }

                        return false;
                    }

                });

                statusList.clear();
                // listFiles returns null when the folder cannot be read, and an empty array when
                // nothing matches. Both leave statusList empty.
                if (listfiles != null && listfiles.length > 0) {

                    recentStories = listfiles;
                    Arrays.sort(recentStories, new SortStories());
                    for (File stories : recentStories
                            ) {

                        statusList.add(stories);
                    }

                    if (statusList.size() > 0) {
                        statusListAdapter.notifyDataSetChanged();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reached only through readStories, once read and write storage are both granted. Matches are
     * appended to statusList without clearing it first.
     */
    private void readRecentStories() {
        try {
            File folder = new File(
                    Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media/.Statuses");

            if (folder.isDirectory()) {

                File[] listfiles = folder.listFiles(new FileFilter() {
                    public boolean accept(File file) {

                        // The whole path is lowercased, so every letter case matches. For example,
                        // "VID.MP4" becomes "vid.mp4" and passes. Unlike setupSaved, 3gp is
                        // accepted too.
                        if (file.getAbsolutePath().toLowerCase().endsWith("jpg") || file.getAbsolutePath().toLowerCase().endsWith("png")
                            || file.getAbsolutePath().toLowerCase().endsWith("mp4") || file.getAbsolutePath().toLowerCase().endsWith("3gp")) {
                            return true;
                        }
                        return false;
                    }

                });

                if (listfiles != null && listfiles.length > 0) {

                    recentStories = listfiles;
                    Arrays.sort(recentStories, new SortStories());

                    for (File stories : recentStories
                            ) {
                        statusList.add(stories);
                    }

                    if (statusList.size() > 0) {
                        statusListAdapter.notifyDataSetChanged();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE__CODE:
            case READ_EXTERNAL_STORAGE__CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, load the stories
                    readStories();

                } else {

                    // permission denied; load only if it has been granted meanwhile
                    if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                            readStories();
                        }
                    }

                }
                return;
        }
    }

    /**
     * Copies the file into the app's download folder under its own name, replacing any file of
     * that name. mkdir returns false when the folder already exists, which is fine. The toast and
     * media-scanner broadcast are sent only when the copy completes.
     */
    public void savePhoto(File photofile) {

        // This is the same folder setupSaved lists, so copies made here appear in the saved list.
        String FILES_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "Status Downloader For Whatscan";
        File folder = new File(FILES_PATH);
        if (folder.mkdir()) {

        }

        FILES_PATH = FILES_PATH + File.separator;

        // The copy keeps the source's name, so saving the same status twice overwrites the earlier
        // copy.
        File targetFile = new File(FILES_PATH + photofile.getName());

        try (InputStream in = new FileInputStream(photofile);
             OutputStream out = new FileOutputStream(targetFile)) {

            // Copies in 1024-byte chunks until read returns -1 at end of file. A 2500-byte file
            // takes writes of 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (targetFile.exists()) {
            Toast.makeText(this, "Saved Successfully", Toast.LENGTH_SHORT).show();
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(targetFile)));
        }
    }

    /**
     * Called from StatusListAdapter in the saved list, with the position the row was bound at.
     * That position must still index this file in statusList. The entry is removed only if the
     * file is actually deleted, so a missing, non-file or undeletable entry leaves both disk and
     * list unchanged.
     */
    public void deleteStatus(File statusfile, int position) {

        if (statusfile != null) {
            if (statusfile.isFile()) {
                if (statusfile.delete()) {
                    statusList.remove(position);
                    statusListAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Lists recent statuses only once both read and write storage are granted. Otherwise it
     * requests the missing one, read first. The result comes back through
     * onRequestPermissionsResult, which calls this method again.
     */
    public void readStories() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                readRecentStories();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE__CODE);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE__CODE);
            }

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_EXTERNAL_STORAGE__CODE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_EXTERNAL_STORAGE__CODE);
        }

    }



    /**
     * Orders files newest first by last-modified time. For example, a file modified at 2000 ms
     * against one at 1000 ms gives -1, so the 2000 ms file sorts ahead. Equal times give 0.
     */
    class SortStories implements Comparator<File> {
        public int compareLastModified(File file1, File file2) {

            if (file1.lastModified() > file2.lastModified()) {
                return -1;
            } else if (file1.lastModified() < file2.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        }

        public int compare(File obj1, File obj2) {
            return compareLastModified(obj1, obj2);
        }
    }


    /**
     * The banner is made visible only in onAdLoaded, so a failed load leaves the view with the
     * visibility set in its layout.
     */
    protected void loadBanner() {
        final AdView mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * The ad unit id comes from a string resource. The loaded ad is shown only from onBackPressed.
     */
    private void initializedAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adInterRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adInterRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {

                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    /**
     * The empty string argument is ignored by ReadData.
     */
    private void readTypeFile() {
        new ReadData().execute("");
    }

    /**
     * Builds a new GroupListAdapter over postList each time it is called, replacing any adapter
     * already on the RecyclerView.
     */
    private void showGroups() {
        groupListAdapter = new GroupListAdapter(this, postList);
        recyclerView.setAdapter(groupListAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The toolbar's home arrow takes the same path as the back key, including the interstitial
        // logic in onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * doInBackground always returns null. The parsed groups travel through the shared postList
     * instead, and onPostExecute checks that list's size rather than its argument.
     */
    private class ReadData extends AsyncTask<String, Void, List<Object>> {

        private static final String TAG = "ReadData";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG, "onPreExecute: ");
        }

        @Override
        protected List<Object> doInBackground(String... strings) {
            try {
                InputStream is = getAssets().open("groups.json");
                // The buffer is sized from available(), and the whole asset is read with a single
                // read call.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                if (json != null) {
                    // Expects {"groups":[{"id":int,"group_link":string,"group_name":string},...]}.
                    // A missing key throws JSONException and stops the loop, but groups already
                    // added stay in postList.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("groups");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject postItem = jsonArray.getJSONObject(i);
                        Group post = new Group();
                        post.setId(postItem.getInt("id"));
                        post.setGroupLink(postItem.getString("group_link"));
                        post.setGroupName(postItem.getString("group_name"));
                        postList.add(post);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> posts) {
            super.onPostExecute(posts);
            Log.e(TAG, "onPostExecute() called with: posts = [" + posts + "]" + postList.size());
            // If no group was parsed, no adapter is set and the list stays blank.
            if (postList.size() > 0) {
                showGroups();
            }
        }
    }

    /**
     * The interstitial is shown for the group and recent lists, and only if it has loaded. The
     * finally block always runs super.onBackPressed and finish, so an exception from the ad, which
     * is swallowed, never keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!listType.equals("saved")) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }catch (Exception e){

        }finally {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in_activity, R.anim.push_right_activity);
            finish();
        }
    }

}
