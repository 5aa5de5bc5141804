/*
 * Drives GroupListActivity under Robolectric the way a user reaches it: each test starts
 * MainActivity, taps a button, and replays the intent that tap queued into a new
 * GroupListActivity. The main looper is then idled so posted work, such as the ad's onAdLoaded,
 * runs before assertions. Status files are written into emulated external storage with fixed
 * modification times, so list order and shown dates are predictable. Permission replies are fed
 * back through the activity-result path the framework uses for requestPermissions. Group tests run
 * AsyncTask work inline so the groups asset is read before the checks.
 */
package ixvetor.statussaverwhatscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Opens the list behind a MainActivity button, as a tap on it does. */
    private static GroupListActivity openList(int buttonId) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(buttonId).performClick();
        // getNextStartedActivity pops the intent the click queued; clearing afterwards leaves this
        // MainActivity with nothing pending.
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        // setup runs create, start and resume, so the activity's permission requests and list
        // loading happen inside this call.
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class, intent).setup().get();
        // Delivers anything the activity posted to the main looper, such as the ad load callback,
        // before the caller inspects it.
        idle();
        return activity;
    }

    private static void idle() {
        // Tasks posted to the main looper wait until it is idled; this runs all that are due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grantStorage() {
        // Grants both storage permissions at application level, so any permission check the
        // activity makes passes from now on in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
    }

    /** Makes a file in the folder, modified at noon UTC on the given day of January 2020. */
    private static File file(String folder, String name, int day) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // Writing the name as content gives each file a non-zero length, which the share test
        // compares with the size the provider reports.
        out.write(name.getBytes());
        out.close();
        // Noon UTC stays on the same calendar day in any zone within eleven hours of UTC, so the
        // shown date doesn't depend on the machine's zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(2020, Calendar.JANUARY, day, 12, 0, 0);
        file.setLastModified(calendar.getTimeInMillis());
        return file;
    }

    /**
     * Places the file in the folder the recent list reads, under the emulated external storage
     * root.
     */
    private static File recent(String name, int day) throws IOException {
        return file("WhatsApp/Media/.Statuses", name, day);
    }

    /**
     * Places the file in the folder the saved list reads and save copies into.
     */
    private static File saved(String name, int day) throws IOException {
        return file("Status Downloader For Whatscan", name, day);
    }

    private static RecyclerView list(GroupListActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    /** Scrolls the row into view, since the screen holds only the first ones. */
    private static View row(GroupListActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the scroll and the
        // idle must come first.
        list(activity).scrollToPosition(position);
        idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the activity's last permission request, as the system does. */
    private static void answer(GroupListActivity activity, String permission, int result) {
        // A granted reply is also granted on the application, since the activity may check the
        // permission itself instead of trusting the result array.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        answer(activity, new String[]{permission}, new int[]{result});
    }

    /** Delivers the arrays as the answer; a dismissed dialog gives empty ones. */
    private static void answer(GroupListActivity activity, String[] permissions, int[] results) {
        // The framework's Activity turns a result whose who starts with
        // "@android:requestPermissions:" into onRequestPermissionsResult, reading the names and
        // results from these two extras.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, data);
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recentStoriesAskReadThenWriteThenListMediaNewestFirst() throws IOException {
        // Five files: four media and one .txt, each on its own day, so the expected order is d, c,
        // b, a and e.txt is left out.
        recent("a.jpg", 1);
        recent("b.PNG", 2);
        recent("c.mp4", 3);
        recent("d.3gp", 4);
        recent("e.txt", 5);
        GroupListActivity activity = openList(R.id.btnrecent);
        assertEquals("Recent Stories", activity.getTitle().toString());

        assertEquals(READ, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(activity, READ, PackageManager.PERMISSION_GRANTED);
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing is listed after the read grant alone; files are read only once write is granted
        // too.
        assertEquals(0, list(activity).getAdapter().getItemCount());

        answer(activity, WRITE, PackageManager.PERMISSION_GRANTED);

        assertEquals(4, list(activity).getAdapter().getItemCount());
        // Newest first: d.3gp (day 4), c.mp4 (3), b.PNG (2), a.jpg (1); the upper-case .PNG is
        // still listed.
        String[] dates = {"04 Jan, 2020", "03 Jan, 2020", "02 Jan, 2020", "01 Jan, 2020"};
        for (int i = 0; i < dates.length; i++) {
            assertEquals(dates[i], text(row(activity, i), R.id.txtdate));
            // Only row 1, c.mp4, carries the video badge; d.3gp at row 0 is listed without it.
            int badge = i == 1 ? View.VISIBLE : View.GONE;
            assertEquals(badge, row(activity, i).findViewById(R.id.ivvideo).getVisibility());
        }
    }

    @Test
    public void deniedStorageLeavesTheListEmptyUnlessGrantedMeanwhile() throws IOException {
        recent("a.jpg", 1);
        GroupListActivity activity = openList(R.id.btnrecent);
        answer(activity, READ, PackageManager.PERMISSION_DENIED);
        assertEquals(0, list(activity).getAdapter().getItemCount());
        // Empty arrays are what the system delivers when the request dialog is dismissed.
        answer(activity, new String[0], new int[0]);
        assertEquals(0, list(activity).getAdapter().getItemCount());

        grantStorage();
        // The reply still says denied, yet the row appears, so the activity goes by the real
        // permission state on each answer, not the reply alone.
        answer(activity, READ, PackageManager.PERMISSION_DENIED);
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void saveCopiesTheStatusIntoTheDownloadFolder() throws IOException {
        grantStorage();
        recent("a.jpg", 1);
        GroupListActivity activity = openList(R.id.btnrecent);
        // On the recent list the action button shows ic_sdownload; the saved list shows ic_sdelete
        // on the same view.
        assertEquals(R.drawable.ic_sdownload, shadowOf(
                ((ImageView) row(activity, 0).findViewById(R.id.ivdownload)).getDrawable()).getCreatedFromResId());

        row(activity, 0).findViewById(R.id.ivdownload).performClick();

        // The copy keeps the file's name and lands in the saved folder.
        File copy = new File(Environment.getExternalStorageDirectory(), "Status Downloader For Whatscan/a.jpg");
        assertTrue(copy.isFile());
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The first broadcast is the media-scanner request for the copy, which lets the media
        // store index the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
    }

    @Test
    public void savedStoriesListTheirMediaAndDeleteRemovesFileAndRow() throws IOException {
        // x.jpg (1), y.mp4 (3) and z.PNG (2) are expected; w.3gp and v.Jpg are left out of this
        // list, giving a count of 3, newest y first.
        saved("x.jpg", 1);
        File newest = saved("y.mp4", 3);
        saved("z.PNG", 2);
        saved("w.3gp", 4);
        saved("v.Jpg", 5);
        GroupListActivity activity = openList(R.id.btnsaved);
        assertEquals("Saved Stories", activity.getTitle().toString());
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals("03 Jan, 2020", text(row(activity, 0), R.id.txtdate));
        assertEquals("02 Jan, 2020", text(row(activity, 1), R.id.txtdate));
        ImageView delete = (ImageView) row(activity, 0).findViewById(R.id.ivdownload);
        assertEquals(R.drawable.ic_sdelete, shadowOf(delete.getDrawable()).getCreatedFromResId());

        delete.performClick();
        // Idling lets the adapter's removal and relayout finish before rows are read again.
        idle();

        assertFalse(newest.exists());
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // With y.mp4 gone, z.PNG (day 2) moves up to row 0.
        assertEquals("02 Jan, 2020", text(row(activity, 0), R.id.txtdate));
    }

    @Test
    public void aVanishedFileIsNeitherSavedNorDeleted() throws IOException {
        grantStorage();
        File status = recent("a.jpg", 1);
        GroupListActivity activity = openList(R.id.btnrecent);
        // The file goes after the row was built, so the row still points at a path that no longer
        // exists.
        status.delete();
        row(activity, 0).findViewById(R.id.ivdownload).performClick();
        // No toast and no scan broadcast: saving is skipped entirely when the source is gone.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        File copy = saved("x.jpg", 1);
        activity = openList(R.id.btnsaved);
        copy.delete();
        row(activity, 0).findViewById(R.id.ivdownload).performClick();
        // The vanished file's row stays, so deleting is skipped the same way.
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void shareSendsTheStatusThroughAChooser() throws IOException {
        grantStorage();
        File status = recent("a.jpg", 1);
        GroupListActivity activity = openList(R.id.btnrecent);

        row(activity, 0).findViewById(R.id.ivshare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Status", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, not a file URI, so the file is shared through a provider; querying it
        // back through the resolver checks its name and size.
        assertEquals("content", stream.getScheme());
        Cursor file = activity.getContentResolver().query(stream, null, null, null, null);
        assertTrue(file.moveToFirst());
        assertEquals("a.jpg", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(status.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        file.close();
    }

    @Test
    public void tappingAVideoPlaysItAndAPictureDoesNothing() throws IOException {
        grantStorage();
        File video = recent("c.mp4", 3);
        recent("a.jpg", 1);
        GroupListActivity activity = openList(R.id.btnrecent);

        // Row 0 is c.mp4 (day 3) and row 1 a.jpg (day 1), newest first; a null next activity shows
        // the picture's tap starts nothing.
        row(activity, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(activity, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("vurl"));

        // Replaying the intent shows PlayerActivity reads the same extra and starts playback
        // without further input.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        ShadowVideoView videoView = shadowOf((android.widget.VideoView) player.findViewById(R.id.video));
        assertEquals(video.getAbsolutePath(), videoView.getVideoPath());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    @Test
    public void bannerShowsOnceLoadedAndBackOrUpFinish() {
        GroupListActivity activity = openList(R.id.btnsaved);
        // openList's idle has already delivered onAdLoaded, which loadAd posts to the main looper.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = openList(R.id.btnrecent);
        // Masking the display options isolates the up-arrow bit.
        int upShown = activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP;
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, upShown);
        // android.R.id.home is the item the up arrow sends; true means the activity handled it.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    private static GroupListActivity openGroups() {
        // Running each AsyncTask's work on the calling thread loads the groups asset inside
        // openList; the executor must be set before the list opens to take effect for it.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        return openList(R.id.btngroups);
    }

    @Test
    public void groupsAreListedByNameInTheAssetsOrder() {
        GroupListActivity activity = openGroups();
        assertEquals("Groups", activity.getTitle().toString());
        // Expected names, in the order the groups asset gives them.
        String[] names = {"Daily Status Videos", "Funny Pictures", "Good Morning Quotes"};
        assertEquals(names.length, list(activity).getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(activity, i), R.id.txtgroupname));
        }
    }

    @Test
    public void tappingAGroupOpensItsLinkInANewDocument() {
        GroupListActivity activity = openGroups();

        // Row 1 is "Funny Pictures", whose link the view intent must carry.
        row(activity, 1).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://chat.whatsapp.com/invite/FunnyPictures2"), view.getData());
        // Masking with only these three flags lets the activity add others without failing the
        // test.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        assertEquals(flags, view.getFlags() & flags);
    }

    @Test
    public void shareOfAGroupSendsItsNameAndLinkThroughAChooser() {
        GroupListActivity activity = openGroups();

        row(activity, 0).findViewById(R.id.ibtnshare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The trailing space is part of the title the activity sets.
        assertEquals("Share Group Link on other apps ", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String message = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.contains("Daily Status Videos"));
        assertTrue(message.contains("https://chat.whatsapp.com/invite/StatusVideos1"));
        // Besides the group's name and link, the message names the app and gives its store page.
        assertTrue(message.contains(activity.getString(R.string.app_name)));
        assertTrue(message.contains("https://play.google.com/store/apps/details?id=ixvetor.statussaverwhatscan"));
    }
}
