// Stand-in for the B4A runtime's ListViewWrapper: an Android ListView over a list of one- or two-line text items.
package anywheresoftware.b4a.objects;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ListViewWrapper extends ViewWrapper<ListView> {
    @Override
    protected ListView createView(Context context) {
        ListView lv = new ListView(context);
        lv.setAdapter(new TextAdapter());
        return lv;
    }

    private TextAdapter adapter() {
        return (TextAdapter) getObject().getAdapter();
    }

    public void Clear() {
        adapter().items.clear();
        adapter().notifyDataSetChanged();
    }

    public void AddSingleLine(CharSequence text) {
        adapter().items.add(new CharSequence[] {text});
        adapter().notifyDataSetChanged();
    }

    public void AddTwoLines(CharSequence text1, CharSequence text2) {
        adapter().items.add(new CharSequence[] {text1, text2});
        adapter().notifyDataSetChanged();
    }

    /** The items, each one its line or its two lines; each row is a vertical layout of TextViews. */
    private static class TextAdapter extends BaseAdapter {
        final ArrayList<CharSequence[]> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position)[0];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            for (CharSequence line : items.get(position)) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(line);
                row.addView(tv);
            }
            return row;
        }
    }
}
