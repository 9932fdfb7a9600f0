package co.pellevo.mcpe.autobuild.Features.Editor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.pellevo.mcpe.autobuild.R;

/**
 * How to use the editor: the position fields, the options and the recovery.
 */
public class EditorTutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_tutorial);
        findViewById(R.id.btnTutorialOk).setOnClickListener(v -> finish());
    }
}
