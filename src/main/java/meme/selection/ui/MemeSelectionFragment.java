/*
 * Lists meme templates fetched from a server in a two-column grid and returns the tapped one to
 * the host activity. The "jsonUrl" argument is read when the view is created, resolved through
 * ServerSettings and downloaded by ImageDownloadTask, and the reply is parsed with Gson into a
 * ServerResponse. A non-empty template list fills the grid through TemplateAdapter. A tap sets the
 * activity result with the template and base URL and finishes the activity.
 */
package meme.selection.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.km.memecreator.utils.ImageDownloadTask;
import com.km.memecreator.utils.ServerResponse;
import com.km.memecreator.utils.Template;
import com.km.textoverphoto.R;
import com.km.textoverphoto.remote.ServerSettings;

import java.util.ArrayList;

import meme.templates.adapter.TemplateAdapter;

public class MemeSelectionFragment extends Fragment {

    private String jsonUrl;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    ArrayList<Template> templates = new ArrayList<>();

    /**
     * The bundle should carry the address under the "jsonUrl" key; without it jsonUrl stays null.
     */
    public static MemeSelectionFragment newInstance(Bundle bundle)
    {
        MemeSelectionFragment fragment = new MemeSelectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_meme_selection_screen, container, false);
        if (getArguments() != null)
        {
            // Read here so it is set before onViewCreated starts the download.
            jsonUrl = getArguments().getString("jsonUrl");
        }
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A fixed grid of two equal columns.
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Stays visible until the download callback runs.
        progressBar.setVisibility(View.VISIBLE);

        ImageDownloadTask downloadTask = new ImageDownloadTask(getActivity(), new ImageDownloadTask.DownloadCallback()
        {
            @Override
            public void onResult(String result)
            {
                Gson gson = new Gson();
                ServerResponse serverResponse = gson.fromJson(result, ServerResponse.class);
                // Hidden whatever the reply. A null reply, or one with a missing or empty template
                // list, leaves the grid empty with no message.
                progressBar.setVisibility(View.GONE);
                if (serverResponse != null && serverResponse.getTemplates() != null && serverResponse.getTemplates().size() > 0)
                {
                    // Replaces the field with the server's list, which the adapter then shares.
                    templates = serverResponse.getTemplates();
                    // The base URL from the reply is resolved the same way as the JSON address,
                    // and the adapter later puts it in front of each thumbnail path.
                    setupRecycler(recyclerView, ServerSettings.resolve(recyclerView.getContext(), serverResponse.getBaseurl()));
                }

            }
        }
        );
        downloadTask.execute(ServerSettings.resolve(getActivity(), jsonUrl));

        super.onViewCreated(view, savedInstanceState);
    }

    private void setupRecycler(RecyclerView recyclerView, String baseUrl)
    {

        TemplateAdapter adapter = new TemplateAdapter(getActivity(), templates, new TemplateAdapter.OnTemplateClickListener() {
            @Override
            public void onTemplateSelected(String baseUrl,Template item, int pos)
            {
                Intent intent=new Intent();
                intent.putExtra("template",item);
                intent.putExtra("baseUrl",baseUrl);
                // The result is set before finish so the caller receives RESULT_OK with the
                // "template" and "baseUrl" extras.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        },baseUrl);

        recyclerView.setAdapter(adapter);

    }
}
