/*
 * Lists downloaded items for DownloadActivity, each with a thumbnail, a name and a time. A long
 * press enters selection mode: it shows the activity's fab and cancel views, hides its back button
 * and sets activity.isItemSelected. In that mode, taps toggle the selected state on both the row
 * view and the SufiMusic item. Deselecting the last selected item leaves the mode and restores the
 * buttons. Outside the mode, a tap opens the file's address in an external player chosen by the
 * item's type.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.DownloadActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.SufiMusic;

public class DownloadAdapter extends BaseAdapter {
    Context context;
    DownloadActivity activity;
    LayoutInflater inflater;
    /**
     * Public so other code can read the same items whose isSelected flags record the user's
     * choice.
     */
    public ArrayList<SufiMusic> MusicList;

    public DownloadAdapter(Context context, ArrayList<SufiMusic> MusicList, DownloadActivity activity) {
        this.context = context;
        this.MusicList = MusicList;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity=activity;
    }

    public int getCount() {
        return MusicList.size();
    }

    public Object getItem(int position) {
        return MusicList.get(position);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        convertView=inflater.inflate(R.layout.download_row, arg2,false);
        TextView songName,downloadDate;
        ImageView thumbnil;

        songName=convertView.findViewById(R.id.tv_song_name);
        downloadDate=convertView.findViewById(R.id.tv_download_date);
        thumbnil=convertView.findViewById(R.id.thumbnil);

        // Only the exact string "audio" counts as audio. Any other type, including a different
        // case, is treated as video.
        if (MusicList.get(position).getType().equals("audio")){

            thumbnil.setBackgroundResource(R.mipmap.audio_icon);

        }else {

            // Decodes a small frame from the file path while the row is being built. When no frame
            // can be decoded the result is null, and the video icon is used instead.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(MusicList.get(position).getAddress(), MediaStore.Images.Thumbnails.MICRO_KIND);

            if (thumb==null) {
                thumbnil.setBackgroundResource(R.mipmap.video_icon);
            }
            else {
                thumbnil.setImageBitmap(thumb);
            }
        }

        songName.setText(MusicList.get(position).getName());
        downloadDate.setText(MusicList.get(position).getTime());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isItemSelected on the activity is the shared flag for selection mode, set by a
                // long press and cleared here.
                if (activity.isItemSelected){

                    if (v.isSelected()){

                        v.setSelected(false);
                        MusicList.get(position).setIsSelected(false);
                        // The mode flag is recomputed by scanning every item. For example, with
                        // two items selected, deselecting one still returns true and the mode
                        // stays on.
                        activity.isItemSelected=CheckItemSelected();

                        if (!activity.isItemSelected){

                            activity.fab.setVisibility(View.INVISIBLE);
                            activity.cancel.setVisibility(View.INVISIBLE);
                            activity.btn_back.setVisibility(View.VISIBLE);
                        }

                    }
                    else {

                        // Selecting needs no visibility change, because selection mode is already
                        // on.
                        v.setSelected(true);
                        MusicList.get(position).setIsSelected(true);
                    }

                }
                else {

                    try {
                        Log.d("DDD", "onClick: "+MusicList.get(position).getAddress());

                        Uri apkURI = Uri.parse(MusicList.get(position).getAddress());

                        Intent e = new Intent(Intent.ACTION_VIEW);

                        // The MIME type follows the item's type, so the system picks an audio or a
                        // video app.
                        if (MusicList.get(position).getType().equals("audio")){
                            e.setDataAndType(apkURI, "audio/*");
                            Log.d("TAG", "onClick: audio");
                        }else{
                            e.setDataAndType(apkURI, "video/*");
                            Log.d("TAG", "onClick: video");
                        }

                        // Grants the receiving app read access to the URI.
                        e.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        e.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(e);
                    } catch (ActivityNotFoundException ignored) {
                        // Shows a short message when no installed app can handle the file.
                        Toast.makeText(context, "No app found to open this file", Toast.LENGTH_SHORT).show();
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // A long press on a row that is already selected changes nothing.
                if (!v.isSelected()){

                    activity.fab.setVisibility(View.VISIBLE);
                    activity.cancel.setVisibility(View.VISIBLE);
                    activity.btn_back.setVisibility(View.INVISIBLE);
                    activity.isItemSelected=true;
                    v.setSelected(true);
                    MusicList.get(position).setIsSelected(true);

                }

                CheckItemSelected();

                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;

            }
        });

        return convertView;
    }

    /**
     * Returns true at the first selected item and false for an empty list or when none are
     * selected.
     */
    public boolean CheckItemSelected(){

        for (int i = 0; i< MusicList.size(); i++){
            if (MusicList.get(i).isSelected()){
                return true;
            }
        }
        return false;
    }

}
