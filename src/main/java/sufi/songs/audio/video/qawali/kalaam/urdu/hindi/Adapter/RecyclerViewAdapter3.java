/*
 * Shows artists from search results as RecyclerView rows, with data kept in maps under the keys
 * "id", "name" and "url". Binding sets the name and loads the image, or the bundled icon when the
 * URL is blank. The audio button starts ActivitySongs with a "search" marker extra and then stores
 * the row's image in a static bitmap. The video button starts YoutubeActivity with the artist name
 * stripped of apostrophes and commas. ViewHolder finds each row's views once, when the holder is
 * created, and onBindViewHolder reuses them.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.YoutubeActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.VolleySigltone;

public class RecyclerViewAdapter3 extends RecyclerView.Adapter<RecyclerViewAdapter3.ViewHolder> {
    /**
     * Each map is read by key: "name" for the label, "url" for the image and "id" for the artist
     * passed on.
     */
    ArrayList<HashMap<String, String>> mData;
    Context context;
    /**
     * Static and separate from ArtestAdapter.bitmap. It is set on each audio tap after
     * ActivitySongs is started.
     */
    public static Bitmap bitmap;
    int pos;

    static int selected_position;


    public RecyclerViewAdapter3(ArrayList<HashMap<String, String>> items, FragmentActivity ss) {
        this.mData = items;
        this.context = ss;

    }

    public RecyclerViewAdapter3.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.artest_row, null);
        // The view type, which equals the position, and the adapter's context are handed to the
        // holder.
        return new RecyclerViewAdapter3.ViewHolder(convertView, viewType, context);

    }

    @Override
    public void onBindViewHolder(final RecyclerViewAdapter3.ViewHolder holder, final int position) {

        HashMap<String, String> item = mData.get(position);
        // FIT_XY stretches the image to fill the view's bounds.
        holder.image_artest.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.ArtestName.setText(item.get("name"));
        VolleySigltone.getInstance(context);
        ImageLoader mImageLoader = VolleySigltone.getImageLoader();
        // A blank URL shows the icon without a network request. For example " " trims to "" and
        // shows the icon.
        if(item.get("url").trim().equals("")){
            holder.image_artest.setImageResource(R.mipmap.icon);
        }else {
            holder.image_artest.setImageUrl(item.get("url"), mImageLoader);
        }
        holder.image_artest.setFadingEdgeLength(10);

        holder.btn_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSongActivity(position);
                try {
                    bitmap = ((BitmapDrawable) holder.image_artest.getDrawable()).getBitmap();
                } catch (Exception ignored) {

                }

                // A null bitmap is replaced by the decoded app icon.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);
                }
            }
        });

        holder.btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iv = new Intent(context, YoutubeActivity.class);
                iv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Apostrophes are removed and commas become spaces, as in ArtestAdapter. For
                // example "A, B's" becomes "A  Bs".
                iv.putExtra("Singer",mData.get(position).get("name").replace("'", "").replace(",", " "));
                context.startActivity(iv);
            }
        });
    }


    public int getItemCount() {
        // With no data list, the RecyclerView shows zero rows.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    public int getSelected_position() {
        return RecyclerViewAdapter3.selected_position;
    }

    /**
     * Each position is reported as its own view type, and the position is also stored in pos.
     */
    public int getItemViewType(int position) {
        this.pos = position;
        return position;
    }

    /**
     * Sends the id, name and image URL, plus the fixed extra "search" under key "search". Unlike
     * ArtestAdapter, no total song count is sent. Any exception is swallowed, so the tap then does
     * nothing.
     */
    private void goToSongActivity(int position) {
        try {
            Intent goToSongs = new Intent(context, ActivitySongs.class);
            goToSongs.putExtra("singer", mData.get(position).get("id"));
            goToSongs.putExtra("name", mData.get(position).get("name"));
            goToSongs.putExtra("imageUrl", mData.get(position).get("url"));
            goToSongs.putExtra("search", "search");
            goToSongs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToSongs);
        } catch (Exception ignored) {

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final NetworkImageView image_artest;
        TextView ArtestName;
        ImageButton btn_video;
        ImageButton btn_audio;

        Context context;

        @SuppressLint("ResourceAsColor")
        public ViewHolder(View itemView, int ViewType, Context c) {
            super(itemView);
            context = c;
            itemView.setClickable(true);
            ArtestName = itemView.findViewById(R.id.tv_artest_name);
            btn_audio = itemView.findViewById(R.id.iv_audio);
            btn_video = itemView.findViewById(R.id.iv_video);
            image_artest = itemView.findViewById(R.id.iv_artest_img);

        }

        public void onClick(View v) {


        }

    }
}
