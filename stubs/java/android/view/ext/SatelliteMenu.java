// Stand-in for the SatelliteMenu library (android.view.ext, siyamed): a round "+" button that
// opens its items (a column of pictures above it, no fly-out animation); tapping an item closes
// the menu and calls SateliteClickedListener.eventOccured with the item's id.
package android.view.ext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SatelliteMenu extends LinearLayout {

    public interface SateliteClickedListener {
        void eventOccured(int id);
    }

    private final LinearLayout itemColumn;
    private final TextView mainButton;
    private final int size;
    private SateliteClickedListener listener;

    public SatelliteMenu(Context context) {
        this(context, null);
    }

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        size = (int) (48 * context.getResources().getDisplayMetrics().density);

        itemColumn = new LinearLayout(context);
        itemColumn.setOrientation(VERTICAL);
        itemColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        itemColumn.setVisibility(GONE);
        addView(itemColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mainButton = new TextView(context);
        mainButton.setText("+");
        mainButton.setTextColor(Color.WHITE);
        mainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        mainButton.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#1E88E5"));
        mainButton.setBackground(circle);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(itemColumn.getVisibility() != VISIBLE);
            }
        });
        addView(mainButton, new LayoutParams(size, size));
    }

    public void addItems(List<SatelliteMenuItem> items) {
        for (final SatelliteMenuItem item : items) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(item.getImgResourceId());
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOpen(false);
                    if (listener != null) {
                        listener.eventOccured(item.getId());
                    }
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.bottomMargin = size / 4;
            itemColumn.addView(view, params);
        }
    }

    public void setOnItemClickedListener(SateliteClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Items only show or hide in a straight column with no animation, while the SatelliteMenu
     * library flies them out around the button.
     */
    private void setOpen(boolean open) {
        itemColumn.setVisibility(open ? VISIBLE : GONE);
        mainButton.setText(open ? "×" : "+");
    }
}
