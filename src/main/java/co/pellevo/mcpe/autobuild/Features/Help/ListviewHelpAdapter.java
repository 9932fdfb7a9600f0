/*
 * Backs the help ListView: each row shows a question and its answer, and tapping the row shows or
 * hides the answer while swapping the plus icon for a minus. Items come from the list passed in,
 * and each row's position doubles as its id.
 */
package co.pellevo.mcpe.autobuild.Features.Help;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.Help;

import java.util.List;

public class ListviewHelpAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<Help> data;
    private LayoutInflater inflater = null;

    public ListviewHelpAdapter(Activity mActivity, List<Help> data) {
        this.mActivity = mActivity;
        this.data = data;
        inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so a row's open or
        // closed state is lost once it scrolls away and is rebuilt.
        View vi = inflater.inflate(R.layout.custom_listview_help, null);
        TextView txtQuestion = vi.findViewById(R.id.txtQuestion);
        final TextView txtAsk = vi.findViewById(R.id.txtAsk);
        final ImageView imgPlus = vi.findViewById(R.id.img_plus);
        LinearLayout row = vi.findViewById(R.id.lnRow);

        Help item = (Help) getItem(position);

        txtQuestion.setText(item.getQuestion());
        txtAsk.setText(item.getAnswer());
        // Every new row starts with the plus icon; the answer's starting visibility comes from the
        // layout.
        imgPlus.setImageResource(R.drawable.ic_plus);

        // Toggle the answer when the row is tapped
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as hidden, so an answer that is VISIBLE or INVISIBLE is
                // collapsed to GONE on the next tap.
                if (txtAsk.getVisibility() == View.GONE) {
                    txtAsk.setVisibility(View.VISIBLE);
                    imgPlus.setImageResource(R.drawable.ic_minus);
                }
                else {
                    txtAsk.setVisibility(View.GONE);
                    imgPlus.setImageResource(R.drawable.ic_plus);
                }
            }
        });

        return vi;
    }
}
