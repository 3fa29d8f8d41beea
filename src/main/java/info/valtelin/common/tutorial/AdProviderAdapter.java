/*
 * Fills a RecyclerView with one text row per ItemDataBean. Tapping a row's title builds a
 * CustomTabsIntent with its Builder using the item's color, then launches it with the context and the
 * item's parsed url. It then logs a select_content analytics event carrying that url.
 */
package info.valtelin.common.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import info.valtelin.common.R;
import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.model.ItemDataBean;

import java.util.List;

public class AdProviderAdapter extends RecyclerView.Adapter<AdProviderAdapter.AdProviderViewHolder> {
    private final Context context;
    private final List<ItemDataBean> adProviders;

    public AdProviderAdapter(Context context, List<ItemDataBean> adProviders) {
        this.context = context;
        this.adProviders = adProviders;
    }

    @Override
    public AdProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        return new AdProviderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdProviderViewHolder holder, int position) {
        // The item is captured as final, so the click listener set here acts on the row bound at
        // this position; a reused holder gets a fresh listener on its next bind.
        final ItemDataBean item = adProviders.get(position);
        holder.provider = item;
        holder.titleView.setText(item.getTitle());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setShowTitle(true);
                // getColorResId is resolved to an actual color int against the context before it
                // is handed to the builder.
                builder.setToolbarColor(ContextCompat.getColor(context, item.getIndex()));
                // 戻るボタンのアイコン設定
                Bitmap actionIcon = BitmapFactory.decodeResource(context.getResources(), android.R.id.home);
                builder.setCloseButtonIcon(actionIcon);

                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(context, Uri.parse(item.getDescription()));

                Bundle bundle = new Bundle();
                // The url is logged under the open_chrome key of the event bundle.
                bundle.putString("open_chrome", item.getDescription());
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the list, so the adapter needs a non-null list.
        return adProviders.size();
    }


    public class AdProviderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder so that binding does not repeat findViewById.
         */
        TextView titleView;

        ItemDataBean provider;

        public AdProviderViewHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textview);
        }
    }
}
