// Stand-in for the FabButton library (mbanje.kurt.fabbutton): a round icon button that can show
// a progress ring. setIcon(icon, endIcon) sets the icon and the one shown once progress ends;
// showProgress(true) shows an indeterminate ring around the icon, showProgress(false) hides it.
package mbanje.kurt.fabbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class FabButton extends FrameLayout {

    private final ImageView iconView;
    private final ProgressBar ring;
    private int iconRes;
    private int endIconRes;

    public FabButton(Context context) {
        this(context, null);
    }

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring = new ProgressBar(context);
        ring.setIndeterminate(true);
        ring.setVisibility(GONE);
        addView(ring, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setIcon(int iconRes, int endIconRes) {
        this.iconRes = iconRes;
        // endIconRes is only stored, so unlike the library the end icon is never shown.
        this.endIconRes = endIconRes;
        iconView.setImageResource(iconRes);
    }

    public void showProgress(boolean show) {
        ring.setVisibility(show ? VISIBLE : GONE);
    }
}
