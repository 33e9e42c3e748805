/*
 * Shows a grid of sticker thumbnails and returns the tapped one to the caller. Once the
 * RecyclerView has been laid out, its width sets the grid span count and spacing, and then a
 * background task starts. For each icon in SvgIconPalettes.iconIds, the task renders a 100x100 PNG
 * into the "vectorThumbs" cache folder if the file is missing. It hands each file path to the UI
 * thread, which appends it to stickerPaths and refreshes the adapter. A tap sets RESULT_OK with
 * the item position as the "index" extra and finishes.
 */
package com.rennero.svgrendererlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rennero.svgrendererlibrary.util.StickerBitmapExporter;
import com.rennero.svgrendererlibrary.util.grid.GridMetrics;
import com.rennero.svgrendererlibrary.util.grid.GridSpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Sticker repo activity.
 */
public class StickerRepoActivity extends AppCompatActivity
{
    private RecyclerView recyclerView;
    /**
     * Written only on the UI thread (onPreExecute, onProgressUpdate) and read by the adapter; list
     * position equals icon index.
     */
    private List<String> stickerPaths = new ArrayList<>();
    private StickerAdapter adapter;
    private File cacheDir;
    private ProgressBar progressBar;
    /**
     * Holds the running load; it is set back to null by cancelLoadTask.
     */
    private LoadStickersTask loadTask;

    private void ensureCacheDir()
    {
        // The folder persists across launches, so thumbnails rendered once are reused by later
        // visits.
        cacheDir = new File(getCacheDir(), "vectorThumbs");
        if (!cacheDir.exists()) cacheDir.mkdirs();
    }

    private void returnSelectedIndex(int index)
    {
        Intent asd = new Intent();
        // The caller reads the chosen icon index from the "index" extra.
        asd.putExtra("index", index);
        setResult(Activity.RESULT_OK, asd);
        finish();
    }

    private void startLoadTask()
    {
        loadTask = new LoadStickersTask();
        loadTask.execute((Void) null);
    }

    private void cancelLoadTask()
    {
        // Only a pending or running task is cancelled, because a finished one has nothing left to
        // stop; the field is cleared in every case.
        if (loadTask != null &&
                (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING))
        {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // cancel(true) also interrupts the worker thread, and after a cancel onPostExecute does
        // not run.
        cancelLoadTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_sticker_repo);

        recyclerView = (RecyclerView) findViewById(IdResources.recycler_stickers);
        Toolbar toolbar = (Toolbar) findViewById(IdResources.toolbar_sticker_repo);
        progressBar = (ProgressBar) findViewById(IdResources.pb_loading);

        setSupportActionBar(toolbar);
        ensureCacheDir();

        // Setup waits for global layout because recyclerView.getWidth() is 0 before the first
        // layout pass; the listener removes itself first so the setup runs only once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                GridMetrics metrics = new GridMetrics(
                        StickerRepoActivity.this,
                        100,
                        recyclerView.getWidth()
                );

                recyclerView.setLayoutManager(new GridLayoutManager(
                        StickerRepoActivity.this,
                        metrics.getSpanCount()));

                // The decoration gets the same span count as the layout manager so that its
                // spacing lines up with the columns.
                recyclerView.addItemDecoration(new GridSpacingDecoration(
                        metrics.getSpanCount(),
                        metrics.getSpacing(),
                        true
                ));

                // The adapter exists before the task starts, so the first onProgressUpdate can
                // notify it.
                adapter = new StickerAdapter();
                recyclerView.setAdapter(adapter);

                startLoadTask();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar home button goes through onBackPressed, so it also cancels the load.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The type Load stickers task.
     */
    class LoadStickersTask extends AsyncTask<Void, String, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            // The index i keeps iconIds and colorPalettes in step; each thumbnail uses the first
            // colour of its icon's palette.
            for (int i = 0; i < SvgIconPalettes.iconIds.length; ++i)
            {
                int iconId = SvgIconPalettes.iconIds[i];
                File stickerCachePath = new File(cacheDir, iconId + ".png");

                // Only existence is checked, so a cached PNG is reused whatever colour or size it
                // was rendered with.
                if (!stickerCachePath.exists())
                {
                    StickerBitmapExporter exporter = new StickerBitmapExporter(StickerRepoActivity.this);
                    exporter.setIconId(iconId);
                    exporter.setColor(SvgIconPalettes.colorPalettes[i][0]);
                    exporter.setSize(100, 100);
                    exporter.export().save(stickerCachePath.getAbsolutePath());
                }
                // Paths are appended in iconIds order, so a grid position equals the icon index
                // that is returned to the caller. They are appended on the UI thread, with a
                // refresh after every icon, so thumbnails appear as soon as each one is ready.
                publishProgress(stickerCachePath.getAbsolutePath());
            }
            return null;
        }

        @Override
        protected void onCancelled(Void aVoid)
        {
            super.onCancelled(aVoid);
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            // The progress bar is hidden only on normal completion; after a cancel, onCancelled
            // runs instead.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);
            stickerPaths.add(values[0]);
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Clearing before a run keeps a second run from appending duplicate paths.
            stickerPaths.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The type Sticker adapter.
     */
    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>
    {
        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(StickerRepoActivity.this);
            View view = inflater.inflate(LayoutResources.grid_item_sticker, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position)
        {
            String imagePath = stickerPaths.get(position);
            // Glide loads the file asynchronously into the holder's ImageView, so a recycled
            // holder shows the new path.
            Glide.with(holder.imageView).load(imagePath).into(holder.imageView);
        }

        @Override
        public int getItemCount()
        {
            return stickerPaths.size();
        }

        /**
         * The type Sticker view holder.
         */
        class StickerViewHolder extends RecyclerView.ViewHolder
        {
            private ImageView imageView;

            /**
             * Instantiates a new Sticker view holder.
             *
             * @param itemView the item view
             */
            public StickerViewHolder(View itemView)
            {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(IdResources.iv_sticker);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The adapter position is the index of the icon that is returned.
                        returnSelectedIndex(getAdapterPosition());
                    }
                });
            }
        }
    }
}
