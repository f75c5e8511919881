package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the app's screens, so dialog listeners can take any of them.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
