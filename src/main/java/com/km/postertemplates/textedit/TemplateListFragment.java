/*
 * Shows a two-column grid of templates passed in through its arguments and starts the editor for
 * the one picked. newInstance stores the list under "templateList", onCreate reads it back, and
 * onViewCreated hands it to a TemplateAdapter that reports picks to this fragment as its
 * TemplateSelectionListener. A pick resets EditorState, stores the template and its first style
 * there, and starts EditCollageScreen. filter passes search text to the adapter once the view
 * exists. A storage permission result either opens the editor or shows a snackbar linking to app
 * settings.
 */
package com.km.postertemplates.textedit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.km.postertemplates.AppUtils;
import com.km.postertemplates.EditCollageScreen;
import com.km.postertemplates.EditorState;
import com.km.postertemplates.adapters.TemplateAdapter;
import com.km.postertemplates.listeners.TemplateSelectionListener;
import com.km.postertemplates.model.Template;

import java.util.ArrayList;

public class TemplateListFragment extends Fragment implements TemplateSelectionListener {
    /**
     * Last template passed to onTemplateSelected; openEditor does nothing while it is null.
     */
    private Template selectedTemplate;
    /**
     * Read from arguments in onCreate; stays null if the fragment was created without arguments.
     */
    private ArrayList<Template> templates;
    private RecyclerView recyclerView;
    /**
     * Created in onViewCreated, so filter calls before then are ignored.
     */
    private TemplateAdapter adapter;


    public TemplateListFragment() {
        // Required empty public constructor
    }
    /**
     * Any failing precondition counts as not granted.
     */
    private boolean hasStoragePermission() {
        return isAdded() && getContext() != null
                && getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static TemplateListFragment newInstance(ArrayList<Template> templates) {
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putParcelableArrayList("templateList", templates);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The Intent carries no extras; onTemplateSelected puts the template and style in EditorState
     * before calling this.
     */
    private void openEditor() {
        if (this.selectedTemplate != null) {
            startActivity(new Intent(
                getContext(), EditCollageScreen.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            templates = getArguments().getParcelableArrayList("templateList");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.km.textoverphoto.R.layout.fragment_template_category, container, false);
        recyclerView = v.findViewById(com.km.textoverphoto.R.id.recycler_category_templates);
        return v;
    }

    @Override
    public void onTemplateSelected(Template template) {
        // Picks arriving after the fragment is detached are dropped without touching EditorState.
        if (isAdded() && getContext() != null) {
            // Reset happens before the checks, so even a null or style-less template clears the
            // previous editor state.
            EditorState.getInstance()
                    .reset();
            this.selectedTemplate = template;
            // A template with no styles is remembered but does not open the editor; with styles
            // [a, b], style a is set as the current one.
            if (!(template == null || template.getStyles() == null || this.selectedTemplate.getStyles()
                    .size() <= 0)) {
                Bundle bundle = new Bundle();
                if (this.selectedTemplate.getTitle() != null) {
                    bundle.putString("sceneName", this.selectedTemplate.getTitle());
                }
                EditorState.getInstance()
                        .setTemplate(this.selectedTemplate);
                EditorState.getInstance()
                        .setStyle(this.selectedTemplate.getStyles()
                                .get(0));
                openEditor();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the result for request code 293 is handled; every result is still passed to the
        // superclass afterwards.
        if (requestCode == 293) {
            // The grant is checked again rather than read from grantResults, and a detached
            // fragment counts as denied.
            if (hasStoragePermission()) {
                openEditor();
            } else if (getActivity() != null) {
                // The bar stays until its action is used or it is dismissed.
                Snackbar noPermissionSnackBar = Snackbar.make(getActivity().findViewById(com.km.textoverphoto.R.id.activity_home_parent),
                        getString(com.km.textoverphoto.R.string.permissions_not_granted_rw), Snackbar.LENGTH_INDEFINITE);
                noPermissionSnackBar.setAction(getString(com.km.textoverphoto.R.string.goToPermissionSetting), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openAppSettings(TemplateListFragment.this.requireActivity());
                    }
                });
                noPermissionSnackBar.show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Narrows the grid to the templates whose search terms contain the query. */
    public void filter(String query) {
        if (adapter != null) {
            adapter.getFilter().filter(query);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // templates may be null here if no arguments were given; the adapter receives it as is.
        adapter = new TemplateAdapter(templates, this, getContext(), com.km.textoverphoto.R.layout.all_templates_grid_item);
        recyclerView.setAdapter(adapter);
    }

}
