/*
 * A plain AppCompat activity whose only work is to inflate stampcamera_activity_base when it is
 * created.
 */
package big.joker.autotimestamp.photostamp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import big.joker.autotimestamp.R;

public class StampCamera_BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_base);
    }
}
