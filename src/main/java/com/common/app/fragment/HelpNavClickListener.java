/*
 * Drives the two-step help overlay that RadarFragment.showHelpNav shows. The first tap swaps in
 * the second help image and advances the fragment's helpStep. The next tap records the dismissal
 * and hides the overlay.
 */
package com.common.app.fragment;

import android.view.View;
import android.widget.ImageView;

import com.common.app.R;
import com.common.app.common.util.PrefsUtil;

class HelpNavClickListener implements View.OnClickListener {
    final RadarFragment fragment;
    final View navView;
    final ImageView imageView;

    HelpNavClickListener(RadarFragment fragment, View navView, ImageView imageView) {
        this.fragment = fragment;
        this.navView = navView;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // Example: showHelpNav leaves helpStep at 1, so the first tap takes the else branch and
        // makes it 2. The second tap lands here. Storing 1 keeps the overlay hidden for good,
        // because showHelpNav shows it only while the stored value is -1.
        if (fragment.helpStep > 1) {
            PrefsUtil.putInt(fragment.getActivity(), "index_help_radar", 1);
            navView.setVisibility(View.GONE);
        } else {
            try {
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.img_help_radar02);
                    fragment.helpStep++;
                }

            } catch (Exception ex) {
                // If the second image fails to load, the overlay is hidden without storing
                // anything, so showHelpNav will show it again.
                navView.setVisibility(View.GONE);
                ex.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                navView.setVisibility(View.GONE);
            }
        }
    }
}
