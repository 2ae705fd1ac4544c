/*
 * A plain activity that only sets the activity_camera layout as its content when it is created and
 * holds no state of its own.
 */
package king.dominic.jlibrary.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import king.dominic.jlibrary.R;

public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
    }
}
