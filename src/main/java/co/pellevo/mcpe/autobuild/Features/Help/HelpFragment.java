/*
 * Shows a list of help questions and answers parsed from JSON. onCreateView shows a spinner, then
 * getAllHelp parses the text in MainActivity.helpData into Help objects and hands them to
 * ListviewHelpAdapter. When that text is null or empty, it parses the bundled
 * Const.HELP_DATA_VALUE instead.
 */
package co.pellevo.mcpe.autobuild.Features.Help;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.Help;
import co.pellevo.mcpe.autobuild.edm.utils.Const;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpFragment extends Fragment {
    ListView lvHelp;
    List<Help> listHelp = new ArrayList<>();
    ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);

        lvHelp = rootView.findViewById(R.id.lvHelp);

        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCanceledOnTouchOutside(false);
        // The parse below runs synchronously, so the dialog is dismissed before onCreateView
        // returns.
        progress.show();

        getAllHelp();

        return rootView;
    }

    private void getAllHelp() {

        // Fall back to the bundled help data when none was loaded
        String helpJson = MainActivity.helpData;
        if (helpJson == null || helpJson.isEmpty()) {
            helpJson = Const.HELP_DATA_VALUE;
        }

        Gson gson = new Gson();
        // Arrays.asList gives a fixed-size list backed by the array; copying it into an ArrayList
        // makes it resizable.
        listHelp = Arrays.asList(gson.fromJson(helpJson, Help[].class));
        listHelp = new ArrayList<Help>(listHelp);

        ListviewHelpAdapter adapter = new ListviewHelpAdapter(getActivity(), listHelp);
        lvHelp.setAdapter(adapter);

        progress.dismiss();
    }
}
