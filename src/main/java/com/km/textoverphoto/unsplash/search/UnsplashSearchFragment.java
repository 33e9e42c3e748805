/*
 * Searches Unsplash photos for a keyword and lets the user pick one as a background. search checks
 * the keyword and connectivity, then SearchTask fetches the search JSON off the main thread and
 * parsePhotos turns its "results" array into UnsplashPhoto objects shown in the grid through
 * ImageListAdapter. Tapping a cell starts DownloadImageTask, which downloads and decodes the
 * image, writes it as a PNG in the app's external pictures folder and passes the saved path and
 * title to the BackgroundSelectListener. The first search runs from onActivityCreated with the
 * keyword given to newInstance, guarded by the initialized flag.
 */
package com.km.textoverphoto.unsplash.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.km.textoverphoto.R;
import com.km.textoverphoto.background.BackgroundSelectListener;
import com.km.textoverphoto.features.util.LoadingDialog;
import com.km.textoverphoto.adapter.ImageListAdapter;
import com.km.textoverphoto.remote.ServerSettings;
import com.km.textoverphoto.unsplash.model.ImageDetail;
import com.km.textoverphoto.unsplash.model.UnsplashPhoto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnsplashSearchFragment extends Fragment {

	private BackgroundSelectListener selectListener;
	/**
	 * Stays null until setKeyword or search sets it; search stores the trimmed text here for
	 * SearchTask to read.
	 */
	private String keyword = null;
	/**
	 * Cleared by setKeyword so the next onActivityCreated runs the initial search exactly once.
	 */
	private boolean initialized;
	private GridView gridView;
	private LoadingDialog loadingDialog;
	/**
	 * Carries the tapped photo's title from the grid click to DownloadImageTask.onPostExecute.
	 */
	private ImageDetail imageDetail;
	/**
	 * Replaced after each successful search; item clicks index into it by grid position.
	 */
	private ArrayList<UnsplashPhoto> photos = new ArrayList<UnsplashPhoto>();
	private TextView infoText1, infoText2;
	private EditText searchEditText;
	private ImageView searchButton;
	private String searchQuery;
	private ImageListAdapter adapter;

	public UnsplashSearchFragment() {
	}

	/**
	 * When nothing has focus, a new View is created just to have a token to pass to
	 * hideSoftInputFromWindow.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		//If no view currently has focus, create a new one, just so we can grab a window token from it
		if (view == null) {
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Needs the fragment to be attached, because it goes through getActivity(); returns false when
	 * there is no active network.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Listener and keyword live only in fields, not in the arguments bundle. A fragment the system
	 * recreates through the empty constructor starts with both null; onAttach then takes the
	 * listener from the host.
	 */
	public static UnsplashSearchFragment newInstance(BackgroundSelectListener selectListener, String keyword) {
		UnsplashSearchFragment fragment = new UnsplashSearchFragment();
		fragment.setSelectListener(selectListener);
		fragment.setKeyword(keyword);
		return fragment;
	}

	private void setSelectListener(BackgroundSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host is used only when no listener came from newInstance, so an explicitly passed
		// listener takes precedence.
		if (selectListener == null && context instanceof BackgroundSelectListener) {
			selectListener = (BackgroundSelectListener) context;
		}
	}

	private void setKeyword(String keyword) {
		this.keyword = keyword;
		this.initialized = false;
	}


	/**
	 * Null or whitespace-only input shows a prompt; otherwise "  red car " is stored as "red car"
	 * and a new SearchTask starts. Earlier tasks are not cancelled.
	 */
	public void search(String keyword) {

		if (keyword != null && keyword.trim().length() > 0) {
			this.keyword = keyword.toString().trim();
			if (isNetworkAvailable()) {
				new SearchTask().execute();
			} else {
				Toast.makeText(getActivity(), getString(R.string.please_check_internet_connection), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.msg_enter_some_text_for_search), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!initialized) {
			initialized = true;
			// For a recreated fragment the keyword is null, so the field is cleared and search
			// shows the enter-text prompt.
			searchEditText.setText(keyword);
			search(keyword);
		}
	}


	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

		View view = layoutInflater.inflate(R.layout.fragment_unsplash_image_search, container, false);

		gridView = (GridView) view.findViewById(R.id.gridView);
		infoText1 = (TextView) view.findViewById(R.id.textview_info1);
		infoText2 = (TextView) view.findViewById(R.id.textview_info2);
		searchEditText = (EditText) view.findViewById(R.id.edittext_search);
		searchButton = (ImageView) view.findViewById(R.id.imageview_search);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard(getActivity());
				searchQuery = searchEditText.getText().toString();
				search(searchQuery);
			}
		});

		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					hideKeyboard(getActivity());
					searchQuery = searchEditText.getText().toString();
					search(searchQuery);
				}
				// Returning false lets the key event continue to the EditText's own handling.
				return false;
			}
		});

		return view;
	}


	public void showPhotos(ArrayList<UnsplashPhoto> photos) {
		// A fresh adapter is built for every result list.
		adapter = new ImageListAdapter(getActivity(), R.layout.item_unsplash_row, photos);
		gridView.setAdapter(adapter);
	}


	public class SearchTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null when any step of the request or parse fails, so onPostExecute leaves the grid
		 * as it was.
		 */
		JSONObject response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed again in onPostExecute once the request ends.
			loadingDialog = new LoadingDialog(getActivity());
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// The keyword is URL-encoded with the platform default charset, so "red car"
				// becomes "red+car"; the full URL then passes through ServerSettings.resolve.
				URL url = new URL(ServerSettings.resolve(getContext(),
						"https://api.unsplash.com/search/photos?client_id=YOUR_UNSPLASH_ACCESS_KEY" +
								"&query=" + URLEncoder.encode(keyword) + "&safesearch=true"));

				URLConnection connection = url.openConnection();

				StringBuilder builder = new StringBuilder();
				try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
					String line;
					// Lines are joined without separators, which is enough for JSON parsing.
					while ((line = br.readLine()) != null) {
						builder.append(line);
					}
				}

				System.out.println("Builder string => " + builder.toString());
				// Any exception, from the network or from JSON parsing, is caught below and leaves
				// response null.
				response = new JSONObject(builder.toString());

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			if (response != null) {

				try {
					JSONArray resultArray = response.getJSONArray("results");
					photos = parsePhotos(resultArray);
					showPhotos(photos);
					System.out.println("Result array length => " + resultArray.length());

					// No results hides the grid and shows the empty-search message; otherwise the
					// grid shows and the info line reads the results text with the keyword.
					if (resultArray.length() == 0) {
						infoText2.setText(R.string.unsplash_search_image_msg);
						infoText1.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
					} else {
						gridView.setVisibility(View.VISIBLE);
						infoText1.setVisibility(View.GONE);
						infoText2.setText(getString(R.string.results_for, keyword));
					}

					// Set after each search; the listener reads the photos field at tap time, so
					// it always indexes the latest list.
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							// A new loading dialog per tap, dismissed in
							// DownloadImageTask.onPostExecute.
							loadingDialog = new LoadingDialog(getActivity());
							UnsplashPhoto photo = photos.get(position);
							DownloadImageTask task = new DownloadImageTask();
							imageDetail = new ImageDetail();
							imageDetail.setTitle(photo.getTitle());
							imageDetail.setSource(photo.getSource());
							imageDetail.setSize(222);
							task.execute(photo.getImageUrl());
						}
					});


				} catch (JSONException e) {
				}
			}
		}
	}

	/**
	 * Each array entry yields one photo even when keys are missing, leaving those fields unset;
	 * thumb and regular URLs go through ServerSettings.resolve. A JSONException anywhere returns
	 * null instead of a partial list.
	 */
	public ArrayList<UnsplashPhoto> parsePhotos(JSONArray photosArray) {

		ArrayList<UnsplashPhoto> photos = new ArrayList<UnsplashPhoto>();
		try {

			for (int i = 0; i < photosArray.length(); i++) {
				UnsplashPhoto photo = new UnsplashPhoto();
				JSONObject photoObject = photosArray.getJSONObject(i);

				if (photoObject.has("urls")) {
					JSONObject urlsObject = photoObject.getJSONObject("urls");
					if (urlsObject.has("thumb")) {
						photo.setThumbUrl(ServerSettings.resolve(getContext(), urlsObject.getString("thumb")));
					}
					if (urlsObject.has("regular")) {
						photo.setRegularUrl(ServerSettings.resolve(getContext(), urlsObject.getString("regular")));
					}
				}

				if (photoObject.has("user")) { // Photographer name and link
					JSONObject userObject = photoObject.getJSONObject("user");
					if (userObject.has("name")) {
						photo.setUserName(userObject.getString("name"));
					}
					if (userObject.has("links")) {
						JSONObject linksObject = userObject.getJSONObject("links");
						if (linksObject.has("html")) {
							photo.setUserLink(linksObject.getString("html"));
						}
					}
				}

				photos.add(photo);
			}

		} catch (JSONException e) {
			return null;
		}
		return photos;
	}





	/**
	 * doInBackground always returns null, so the path reaches onPostExecute through the savedPath
	 * field, read there as DownloadImageTask.this.savedPath because the parameter has the same
	 * name.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, String> {

		String savedPath = null;

		private void saveBitmap(Bitmap finalBitmap) throws FileNotFoundException {

			final String root = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
			File directory = new File(root);
			directory.mkdirs();
			// Prefixing the current time in milliseconds keeps each download's file name distinct,
			// as in "<millis>unsplashsource.png".
			final String imageName = System.currentTimeMillis() + "unsplashsource.png";
			File file = new File(root + imageName);

			// This path is what the listener later receives.
			savedPath = root + imageName;

			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 90 has no effect on the output.
				finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			} finally {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}


		@Override
		protected String doInBackground(String... params) {

			try {

				// The stream is closed in the finally block even if decoding throws; decodeStream
				// returns null for data it cannot decode, and then nothing is saved and savedPath
				// stays null.
				InputStream inputstream = (InputStream) new URL(params[0]).getContent();
				Bitmap background;
				try {
					background = BitmapFactory.decodeStream(inputstream);
				} finally {
					inputstream.close();
				}
				if (background != null) {

					int width = background.getWidth();
					int height = background.getHeight();
					saveBitmap(background);
				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String savedPath) {

			try {
				// If the fragment is detached, getActivity() is null, and the resulting exception
				// is caught below, so the listener is not called.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						// Connectivity is checked again; when online the listener gets the saved
						// path, null if the download or decode failed, and the tapped photo's
						// title.
						if (isNetworkAvailable()) {
							selectListener.onBackgroundSelected(DownloadImageTask.this.savedPath, imageDetail.getTitle());

						} else {
							Toast.makeText(getContext(), R.string.please_check_internet_connection, Toast.LENGTH_LONG).show();
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

}
