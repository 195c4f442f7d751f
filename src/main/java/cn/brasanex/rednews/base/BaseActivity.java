/*
 * Base screen that inflates the subclass's layout, binds its views and then calls init. Subclasses
 * supply getLayoutId and init, and can use view, the toast helpers and two image helpers. Because
 * init runs last in onCreate, fields bound by ButterKnife are already set when it starts.
 */
package cn.brasanex.rednews.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import cn.brasanex.xiangshua.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 所有界面的基类：加载布局到 view，绑定控件，再调用 init()
 */
public abstract class BaseActivity extends FragmentActivity {
    public final String TAG = getClass().getSimpleName();
    //整个界面的根布局
    public View view;

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root is kept in view and passed to setContentView whole.
        view = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(view);
        // Binding must follow setContentView and precede init, or init would see unbound null
        // views.
        ButterKnife.bind(this);
        init();
    }

    public void toastS(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastL(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void SaveImage(Bitmap bitmap, String filePath) {

        try {
            //Save Bitmap
            File file = new File(filePath);
            // Any existing file at the path is deleted before writing.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(filePath);
            // Writes JPEG at quality 100. Any exception is printed and swallowed, so callers get
            // no error signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Uri getImage() {
        // Each call inserts the launcher icon into MediaStore as a new image and returns the
        // parsed URI string that insertImage gives back.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        return Uri.parse(
                MediaStore.Images.Media.insertImage(
                        getContentResolver(), bm, null, null));
    }
}
