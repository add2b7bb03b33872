/*
 * Feeds a list of Country records into list rows: setData stores the list and its size and asks
 * the list to redraw, getCount reports that size, and getView fills one row per position. Rows are
 * inflated once and then reused, with their child views cached in a ViewHolder kept as the row's
 * tag, so lookups happen only when a fresh row is built. Each row shows a flag bitmap read from
 * the app's assets plus the name, and the capital and language after localized labels.
 */
package beltenex.flags.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import beltenex.flags.R;
import beltenex.flags.model.Country;
import beltenex.flags.utils.ImageUtils;

public class CountryAdapter extends BaseAdapter {

    private ArrayList<Country> items;
    /**
     * Kept in step with items by setData, and zero when the list is null, so getCount reports an
     * empty list instead of failing.
     */
    private int size;
    private Context context;
    private LayoutInflater inflater;
    private AssetManager assetsManager;

    /**
     * Holds a row's child views so a reused row skips the findViewById lookups.
     */
    private class ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView capital;
        public TextView language;
    }

    /**
     * The context is kept for label lookups; the inflater and asset manager are fetched once here
     * rather than per row.
     */
    public CountryAdapter(Context context, int textViewResourceId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        assetsManager = context.getAssets();
    }

    /**
     * Must be called before rows are drawn, since getView reads items directly and getCount
     * answers from the size cached here.
     */
    public void setData(ArrayList<Country> items) {
        this.items = items;
        if (items != null)
            size = items.size();
        else
            size = 0;
        // Makes the attached list view ask getCount and getView again for the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // INFLATE THE LAYOUT
        if (view == null) {

            holder = new ViewHolder();

            // INFLATE THE LAYOUT FILE
            view = inflater.inflate(R.layout.country_list_item, null);

            // BIND THE VIEWS
            holder.name = (TextView) view.findViewById(R.id.i_country_name);
            holder.capital = (TextView) view.findViewById(R.id.i_capital_name);
            holder.language = (TextView) view.findViewById(R.id.i_languages);

            holder.image = (ImageView) view.findViewById(R.id.c_logo);

            // SET THE TAG AFTER BINDING VIEWS
            view.setTag(holder);

        } else
            holder = (ViewHolder) view.getTag();

        // SET THE VIEW CONTENT
        Country c = items.get(position);


        // The bitmap is loaded from assets on every call, reused rows included, because the holder
        // caches only views, not images.
        holder.image.setImageBitmap(ImageUtils.getFlagImage(assetsManager, c.getFlagUrl()));
        holder.name.setText(c.getName());
        // A label resource such as "Capital:" and capital "Paris" would show "Capital: Paris";
        // joining the label with + turns it into a plain string, so any styling in the resource is
        // lost.
        holder.capital.setText(context.getText(R.string.country_index_capital) + " " + c.getCapital());
        holder.language.setText(context.getText(R.string.country_index_language) + " " + c.getLanguage());

        return view;
    }
}
