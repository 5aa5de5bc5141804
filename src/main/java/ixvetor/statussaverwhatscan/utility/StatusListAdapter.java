/*
 * Binds status files into rows_groups rows: a Glide thumbnail, the last-modified date, a video
 * marker and three actions. A tap on an mp4 row plays it in PlayerActivity. The action icon
 * deletes the file in the "saved" list and saves it otherwise, both by calling back into
 * GroupListActivity. Share sends a FileProvider content Uri through a chooser. The file list is
 * the activity's statusList, so the activity's changes and notifications reach this adapter.
 */
package ixvetor.statussaverwhatscan.utility;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ixvetor.statussaverwhatscan.GroupListActivity;
import ixvetor.statussaverwhatscan.PlayerActivity;
import ixvetor.statussaverwhatscan.R;

public class StatusListAdapter extends RecyclerView.Adapter<StatusListAdapter.ViewHolder> {

    private static final String TAG = "EventsListRecyclerViewA";

    /**
     * The same list object as GroupListActivity.statusList, which that activity edits in place.
     */
    private final List<File> mValues;
    private Context context;
    /**
     * "saved" turns the action icon into delete. Any other value makes it save.
     */
    private String vt = null;

    public StatusListAdapter(Context con, List<File> items, String vtype) {
        mValues = items;
        context = con;
        vt = vtype;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rows_groups, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The row layout is shared with GroupListAdapter, so only the status section is revealed
        // here.
        holder.lnrstatus.setVisibility(View.VISIBLE);
        final File status = mValues.get(position);

        // Only mp4 counts as video. A 3gp file from the recent list gets no marker, and tapping
        // its row does nothing.
        if (status.getAbsolutePath().toLowerCase().endsWith("mp4")) {
            holder.ivvideo.setVisibility(View.VISIBLE);
        } else {
            holder.ivvideo.setVisibility(View.GONE);
        }

        holder.ivstatusphoto.setVisibility(View.VISIBLE);
        Glide.with(context).load(status).into(holder.ivstatusphoto);
        Date lastModDate = new Date(status.lastModified());

        Log.e("File name", "File last modified @ : "
                + lastModDate.toString());

        // Prints day, abbreviated month name and four-digit year, using the device's default
        // locale.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
        holder.txtdate.setText(dateFormat.format(lastModDate));

        if (vt.equals("saved")) {
            holder.ivdownload.setImageResource(R.drawable.ic_sdelete);
        } else {
            holder.ivdownload.setImageResource(R.drawable.ic_sdownload);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.getAbsolutePath().toLowerCase().endsWith("mp4")) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("vurl", status.getAbsolutePath());
                    context.startActivity(intent);
                }
            }
        });

        holder.ivdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured at bind time, and deleteStatus removes statusList
                // at that index. The callbacks run only when the context is a GroupListActivity;
                // otherwise the click does nothing.
                if (vt.equals("saved")) {
                    if(context instanceof GroupListActivity) {
                        ((GroupListActivity)context).deleteStatus(status,position);
                    }
                } else {
                    if(context instanceof GroupListActivity) {
                        ((GroupListActivity)context).savePhoto(status);
                    }
                }
            }
        });

        holder.ivshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // A content Uri from the app's FileProvider, which the read grant lets the receiver open.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", status));
                shareIntent.setType("*/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Share Status"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the status row's views. txtdate, ivdownload, ivvideo and ivshare are private, so only
     * this adapter touches them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public LinearLayout lnrstatus;
        public AppCompatImageView ivstatusphoto;
        private AppCompatTextView txtdate;
        private AppCompatImageView ivdownload;
        private AppCompatImageView ivvideo, ivshare;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            lnrstatus = view.findViewById(R.id.lnrstatus);
            ivstatusphoto = view.findViewById(R.id.statusphoto);
            txtdate = view.findViewById(R.id.txtdate);
            ivdownload = view.findViewById(R.id.ivdownload);
            ivvideo = view.findViewById(R.id.ivvideo);
            ivshare = view.findViewById(R.id.ivshare);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
