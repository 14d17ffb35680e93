/*
 * Main-thread handler for the content fragment's loaded data. Message 1 writes the up, flat and
 * down counts from exchangeResponse into the header views. Message 2 rebuilds the header through
 * updateHeader. Each case acts only on a response whose success is 1, and other message codes are
 * ignored.
 */
package com.common.app.fragment.market;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.entity.market.Exchange;

class StatusHandler extends Handler {
    final MarketContentFragment fragment;

    StatusHandler(MarketContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // The response and its data are checked here, since the field may hold null or an
                // unsuccessful parse when the message arrives.
                if (fragment.exchangeResponse != null && fragment.exchangeResponse.getSuccess() ==
                        1 && fragment.exchangeResponse.getData() != null) {
                    if (fragment.header != null) {
                        Exchange exchange = fragment.exchangeResponse.getData();
                        TextView up = (TextView) fragment.header.findViewById(R.id.tv_status_up);
                        TextView flat = (TextView) fragment.header.findViewById(R
                                .id.tv_status_flat);
                        TextView down = (TextView) fragment.header.findViewById(R
                                .id.tv_status_down);
                        // Each view lookup is checked, so a header without one of these ids skips
                        // that count.
                        if (up != null) {
                            // Appending an empty string turns the count into text; setText with a
                            // bare int would be read as a string resource id.
                            up.setText(exchange.getUp() + "");
                        }
                        if (flat != null) {
                            flat.setText(exchange.getFlat() + "");
                        }
                        if (down != null) {
                            down.setText(exchange.getDown() + "");
                        }
                    }
                }
                break;
            case 2:
                // Only the success flag is checked here; updateHeader does the actual work of
                // rebuilding the header.
                if (fragment.exchangeList != null && fragment.exchangeList.getSuccess() == 1) {
                    fragment.updateHeader();
                }
                break;
            default:
                break;
        }
    }
}
