// Stand-in for the B4A runtime's CanvasWrapper; the app uses only its BitmapWrapper.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class CanvasWrapper {
    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        /** Loads the image file. */
        public void Initialize(String dir, String fileName) throws Exception {
            try (InputStream in = File.openInput(dir, fileName)) {
                Bitmap b = BitmapFactory.decodeStream(in);
                if (b == null) {
                    throw new RuntimeException("Error loading bitmap: " + fileName);
                }
                setObject(b);
            }
        }
    }
}
