// Stand-in for the intro library's host activity (agency.tango.materialintroscreen.MaterialIntroActivity),
// not served here. It shows the slides given to addSlide one at a time above a Next button (views built
// in code, no resources), refuses to move on while the shown slide's canMoveFurther() is false (its
// cantMoveFurtherErrorMessage() is toasted), and after the last slide calls onFinish() and finishes.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {

    private final List<SlideFragment> slides = new ArrayList<>();
    private int position = -1;
    private LinearLayout root;
    private FrameLayout container;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        nextButton = new Button(this);
        // Next is the only way between slides here; the library's activity also pages by swiping a
        // ViewPager and has back and skip buttons.
        nextButton.setOnClickListener(v -> nextSlide());
        root.addView(nextButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        if (position < 0) {
            show(0);
        } else {
            nextButton.setText(position == slides.size() - 1 ? "Done" : "Next");
        }
    }

    /** What the Next button does: the next slide, or onFinish() after the last. */
    public void nextSlide() {
        SlideFragment slide = slides.get(position);
        if (!slide.canMoveFurther()) {
            Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (position == slides.size() - 1) {
            onFinish();
            finish();
        } else {
            show(position + 1);
        }
    }

    /** Called once the user has gone past the last slide. */
    protected void onFinish() {
    }

    private void show(int index) {
        position = index;
        SlideFragment slide = slides.get(index);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slide).commitNow();
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        nextButton.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
        nextButton.setText(index == slides.size() - 1 ? "Done" : "Next");
    }
}
