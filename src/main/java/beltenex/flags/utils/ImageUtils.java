/*
 * Loads a flag bitmap from the assets path flags/<imageName>.png.
 */
package beltenex.flags.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	public static Bitmap getFlagImage(AssetManager assetsManager, String imageName) {
		Bitmap bitmap;
		try {
			InputStream is = assetsManager.open("flags/" + imageName + ".png");
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			bitmap = null;
		}
		return bitmap;
	}

}
