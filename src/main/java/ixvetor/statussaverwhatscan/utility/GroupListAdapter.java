/*
 * Binds Group entries into rows_groups rows: the group name, an icon fetched with Glide from a URL
 * derived from the link, a share button and a tap target. Sharing sends a text message through a
 * chooser, and a tap opens the link with ACTION_VIEW. The list is the same object as
 * GroupListActivity's postList, and each element is cast to Group when bound.
 */
package ixvetor.statussaverwhatscan.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import ixvetor.statussaverwhatscan.R;
import ixvetor.statussaverwhatscan.models.Group;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

    private static final String TAG = "EventsListRecyclerViewA";

    /**
     * Kept by reference. Every element must be a Group, or onBindViewHolder throws
     * ClassCastException.
     */
    private final List<Object> mValues;
    private Context context;

    public GroupListAdapter(Context con, List<Object> items) {
        mValues = items;
        context = con;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rows_groups, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // rows_groups is also inflated by StatusListAdapter, which shows lnrstatus. This adapter
        // reveals only the rlmain section.
        holder.rlmain.setVisibility(View.VISIBLE);
        final Group group = (Group) mValues.get(position);
        holder.txtgroupname.setText(group.getGroupName());

        holder.ibtnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent onShareIntent = new Intent(
                            Intent.ACTION_SEND);
                    onShareIntent.setType("text/plain");
                    onShareIntent
                            .putExtra(Intent.EXTRA_PACKAGE_NAME,
                                    "ixvetor.statussaverwhatscan");
                    String message = "WhatsApp Group : " + group.getGroupName() + "\n Group Link :" + group.getGroupLink() + "\n\nFind out more whatsapp group link on  " + context.getString(R.string.app_name) + " Application \n";
                    message = message + "https://play.google.com/store/apps/details?id=ixvetor.statussaverwhatscan";
                    onShareIntent.putExtra(Intent.EXTRA_TEXT, message);
                    // Any exception while sharing is caught and ignored, so a failed share has no
                    // visible effect.
                    context.startActivity(Intent.createChooser(onShareIntent, "Share Group Link on other apps "));
                }catch (Exception e){

                }
            }
        });

        // The icon URL inserts "icon/" after "/invite/". For example, ".../invite/AbC" becomes
        // ".../invite/icon/AbC". A link without "/invite/" is loaded unchanged.
        Glide.with(context).load(group.getGroupLink().replaceAll("/invite/","/invite/icon/")).into(holder.circleImage);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(group.getGroupLink());
                Intent groupIntent = new Intent(Intent.ACTION_VIEW, uri);
                // The handling app opens as a separate document task and is not kept in this app's
                // history.
                groupIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // If no installed app handles the link, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(groupIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's views once per inflated row so that rebinding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public RelativeLayout rlmain;
        public CircleImage circleImage;
        public AppCompatTextView txtgroupname;
        public AppCompatImageButton ibtnshare;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            rlmain = view.findViewById(R.id.rlmain);
            txtgroupname = view.findViewById(R.id.txtgroupname);
            circleImage = view.findViewById(R.id.iv_appicon);
            ibtnshare = view.findViewById(R.id.ibtnshare);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
