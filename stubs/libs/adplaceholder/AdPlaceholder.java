package adplaceholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The shared placeholder of the ad SDK stand-ins (AdMob, Facebook Audience Network, StartApp; none
 * rebuilt): a grey banner with the word "Ad", and a full-screen dialog with the word "Ad" that a
 * tap or back closes.
 */
public final class AdPlaceholder {

    private AdPlaceholder() {
    }

    /** Adds a grey "Ad" view, full width and heightDp high, to the banner. */
    public static void addBanner(ViewGroup banner, int heightDp) {
        TextView placeholder = new TextView(banner.getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        int height = (int) (heightDp * banner.getResources().getDisplayMetrics().density);
        banner.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height));
    }

    /**
     * Shows a full-screen "Ad" dialog that a tap or back closes; onDismiss (may be null) hears of
     * the closing.
     */
    public static void showInterstitial(Context context,
            DialogInterface.OnDismissListener onDismiss) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setTextSize(48);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(placeholder);
        dialog.setCancelable(true);
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        dialog.show();
    }
}
