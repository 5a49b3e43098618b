// Stand-in for the intro library's slide (agency.tango.materialintroscreen.SlideFragment), not served
// here: a support Fragment that MaterialIntroActivity pages through. A slide names its colours and
// may hold the user back with canMoveFurther() until its step is done.
package agency.tango.materialintroscreen;

import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;

public abstract class SlideFragment extends Fragment {

    @ColorRes
    public abstract int backgroundColor();

    @ColorRes
    public abstract int buttonsColor();

    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return "Please finish this step first";
    }
}
