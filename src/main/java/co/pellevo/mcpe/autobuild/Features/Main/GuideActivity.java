package co.pellevo.mcpe.autobuild.Features.Main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.pellevo.mcpe.autobuild.R;

/**
 * Explains, over the system folder picker, which folder to choose; OK goes back to the picker.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btnGuideOk).setOnClickListener(v -> finish());
    }
}
