/*
 * Shows artists as list rows with a name, a network image and audio and video buttons, and narrows
 * the rows by name through a Filter. ArtestList holds the rows on screen, and datavalues holds the
 * list given to the constructor. Both start as the same list object, and only publishResults later
 * replaces ArtestList. Tapping a row or its audio button starts ActivitySongs and stores the row's
 * image in the static bitmap. The video button starts YoutubeActivity with a cleaned artist name.
 * Filtering scans datavalues, then publishResults swaps in the matches and redraws the list.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.YoutubeActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Artest;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.VolleySigltone;

public class ArtestAdapter extends BaseAdapter implements Filterable {
    Context context;
    LayoutInflater inflater;
    /**
     * ArtestList is what getCount, getItem and getView read, so after a search every position
     * indexes the filtered list. datavalues is never reassigned, so each new query searches every
     * original artist.
     */
    ArrayList<Artest> ArtestList, datavalues;
    /**
     * Static, so one image is shared by all adapter instances. Each audio or row tap overwrites it
     * with that row's loaded image or with the app icon.
     */
    public static Bitmap bitmap;

    /**
     * Keeps the last "no results" toast so the next publishResults can cancel it before another
     * can appear.
     */
    Toast tost;


    public ArtestAdapter(Context context, ArrayList<Artest> artestList) {
        this.context = context;
        this.ArtestList = artestList;
        this.datavalues = artestList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so the listeners
        // below always belong to this position.
        convertView = inflater.inflate(R.layout.artest_row, parent, false);
        TextView tv_artest_name = convertView.findViewById(R.id.tv_artest_name);
        ImageButton btn_audio = convertView.findViewById(R.id.iv_audio);
        ImageButton btn_video = convertView.findViewById(R.id.iv_video);
        final NetworkImageView image_artest = convertView.findViewById(R.id.iv_artest_img);
        // getInstance is called with the context before the static getImageLoader is read.
        VolleySigltone.getInstance(context);
        ImageLoader mImageLoader = VolleySigltone.getImageLoader();
        // A blank image string shows the bundled icon and makes no network request. For example "
        // " trims to "" and shows the icon.
        if (ArtestList.get(position).getImage().trim().equals("")) {
            image_artest.setImageResource(R.mipmap.icon);
        } else {
            image_artest.setImageUrl(ArtestList.get(position).getImage(), mImageLoader);
        }
        image_artest.setFadingEdgeLength(10);
        tv_artest_name.setText(ArtestList.get(position).getName());
        btn_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started first, and the row image is captured afterwards.
                goToSongActivity(position);
                try {
                    // If the drawable is not a BitmapDrawable (the image has not loaded yet), bitmap
                    // is cleared and the icon is decoded instead.
                    bitmap = ((BitmapDrawable) image_artest.getDrawable()).getBitmap();
                } catch (Exception ignored) {
                    bitmap = null;
                }

                // Falls back to the app icon, so bitmap is never left null after a tap.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSongActivity(position);
                try {
                    // Same capture and icon fallback as the audio button, so a row tap and an
                    // audio tap behave the same.
                    bitmap = ((BitmapDrawable) image_artest.getDrawable()).getBitmap();
                } catch (Exception ignored) {
                    bitmap = null;
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);
                }

            }
        });
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iv = new Intent(context, YoutubeActivity.class);
                // Apostrophes are removed and commas become spaces. For example "Ali, Khan's"
                // becomes "Ali  Khans" with two spaces.
                iv.putExtra("Singer", ArtestList.get(position).getName().replace("'", "").replace(",", " "));
                // NEW_TASK lets startActivity work even when context is not an Activity.
                iv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(iv);
            }
        });
        return convertView;
    }

    /**
     * Passes the artist's id, total song count, name and image URL as extras. Any exception while
     * building or starting the intent is swallowed, so the tap then does nothing.
     */
    private void goToSongActivity(int position) {
        try {
            Intent goToSongs = new Intent(context, ActivitySongs.class);
            goToSongs.putExtra("singer", ArtestList.get(position).getID());
            goToSongs.putExtra("totelsong", ArtestList.get(position).getTotleSong());
            goToSongs.putExtra("name", ArtestList.get(position).getName());
            goToSongs.putExtra("imageUrl", ArtestList.get(position).getImage());
            goToSongs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToSongs);
        } catch (Exception ignored) {

        }
    }

    public int getCount() {
        return ArtestList.size();
    }

    public Object getItem(int position) {
        return ArtestList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filter result replaces the displayed list, while datavalues is left
                // unchanged.
                ArtestList = (ArrayList<Artest>) results.values;
                if (tost != null) tost.cancel();
                // The toast is shown only for a non-null empty result. Any earlier toast was
                // already cancelled above.
                if (ArtestList != null && ArtestList.size() < 1) {
                    tost = Toast.makeText(context, "Please load more artest in list and then search again", Toast.LENGTH_LONG);
                    tost.setGravity(Gravity.CENTER, 0, 0);
                    tost.show();
                }
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Artest> FilteredArrayNames = new ArrayList<Artest>();


                // Both the query and each name are lowercased, so matching ignores case. For
                // example "GROUP" matches "Qawwal Group". An empty query matches every name,
                // because every string contains the empty string.
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < datavalues.size(); i++) {
                    Artest artest = datavalues.get(i);
                    if (artest.getName().toLowerCase().contains(constraint.toString())) {
                        FilteredArrayNames.add(artest);
                    }
                }

                results.count = FilteredArrayNames.size();
                results.values = FilteredArrayNames;


                return results;
            }
        };
    }

}
