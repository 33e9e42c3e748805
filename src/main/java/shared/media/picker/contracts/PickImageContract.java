package shared.media.picker.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Picks one image through the system chooser; the input is the chooser's title, the result the
 * picked image's Uri, or null when nothing was picked.
 */
public class PickImageContract extends ActivityResultContract<String, Uri> {
    @Override
    public Intent createIntent(Context context, String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        return Intent.createChooser(intent, title);
    }

    @Override
    public Uri parseResult(int resultCode, Intent intent) {
        return resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
    }
}
