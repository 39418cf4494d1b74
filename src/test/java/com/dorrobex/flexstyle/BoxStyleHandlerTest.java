/*
 * Robolectric tests that launch the real main activity, take its page container and clear it. Each
 * test then applies inline style strings through `StyleHandler` to fresh views. The tests check
 * layout positions, padding, `ShadowDrawable` state, and pixels drawn into an offset bitmap for
 * borders, corner radii, a check drawable and box shadows.
 */
package com.dorrobex.flexstyle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.layout.BaseLayout;
import com.dorrobex.core.component.widget.view.ViewWidget;
import com.dorrobex.core.view.widget.image.AsyncImageView;
import com.dorrobex.drawable.shape.CheckDrawable;
import com.dorrobex.drawable.shape.RoundedBitmapDrawable;
import com.dorrobex.drawable.shape.ShadowDrawable;
import com.taltanex.yijiatong.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Borders, corners and shadows as the style handlers give them to views of a running page, checked
 * on the drawable and on what it draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxStyleHandlerTest {

    private ModuleContext context;
    private ViewGroup page;

    @Before
    public void startPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Reaches the page body by a fixed chain of first children, so it depends on the
        // activity's view tree as built.
        BaseLayout body = (BaseLayout) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        context = body.getModuleContext();
        page = (ViewGroup) body.getChildAt(0);
        // Emptied so that each test measures only the views it adds.
        page.removeAllViews();
    }

    private <T extends View> T add(T view, String style) {
        page.addView(view);
        style(view, style);
        return view;
    }

    private void style(View view, String style) {
        StyleHandler.create(context).transform(view, JsonMap.of("style", style));
        // Runs pending main-thread work so that layout and style changes are applied before any
        // assertion reads sizes or pixels.
        ShadowLooper.idleMainLooper();
    }

    /** The view drawn alone, 20 px in from the top-left of a bitmap 40 px larger. */
    private static Bitmap draw(View view) {
        // The 20 px margin on every side keeps a shadow shifted by -4 px inside the bitmap. View
        // point (x, y) lands at pixel (20 + x, 20 + y).
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth() + 40, view.getHeight() + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(20, 20);
        view.draw(canvas);
        return bitmap;
    }

    private static String hex(int color) {
        // Eight ARGB hex digits make a failure readable: `Color.RED` shows as ffff0000.
        return String.format("%08x", color);
    }

    @Test
    public void borderWidthsMakeRoomOnTheirOwnSide() {
        ViewWidget box = add(new ViewWidget(context), "width: 100px; height: 60px; border-left: 4px solid red;"
                + " border-top: 6px solid red; border-right: 8px solid red; border-bottom: 10px solid red");
        View inner = new ViewWidget(context);
        box.addView(inner);
        style(inner, "flex-grow: 1");
        // The inner view fills the box less its borders: 100 - 4 - 8 = 88 wide and 60 - 6 - 10 =
        // 44 high, starting at 4,6.
        assertEquals("[4,6 88x44]", "[" + inner.getLeft() + "," + inner.getTop() + " " + inner.getWidth()
                + "x" + inner.getHeight() + "]");

        // a view that is no container takes its border as padding, swapping an old width for a new one
        TextView text = add(new TextView(page.getContext()), "padding: 5px; border-left: 3px solid red");
        // The left padding is 5 + 3 = 8, and the right side keeps its 5.
        assertEquals(8, text.getPaddingLeft());
        assertEquals(5, text.getPaddingRight());
        style(text, "border-left: 1px solid red; border-bottom: 2px solid red");
        // The new left border replaces the old one: 5 + 1 = 6 rather than 5 + 3 + 1. The bottom
        // becomes 5 + 2 = 7.
        assertEquals(6, text.getPaddingLeft());
        assertEquals(7, text.getPaddingBottom());
    }

    @Test
    public void sidesSetAfterTheBorderShorthandOverrideIt() {
        ViewWidget box = add(new ViewWidget(context), "width: 60px; height: 40px;"
                + " border: 2px solid #000000; border-top-width: 6px; border-bottom-color: #ff0000");
        // The shorthand gives 2 on every side, and the later `border-top-width` makes the second
        // entry, the top, 6.
        assertArrayEquals(new int[]{2, 6, 2, 2}, ((ShadowDrawable) box.getBackground()).getBorderWidths());
        Bitmap pixels = draw(box);
        // Row 5 lies inside the 6 px top border, row 39 is the box's last row, and column 0 is in
        // the left border.
        assertEquals("top", hex(Color.BLACK), hex(pixels.getPixel(20 + 30, 20 + 5)));
        assertEquals("bottom", hex(Color.RED), hex(pixels.getPixel(20 + 30, 20 + 39)));
        assertEquals("left", hex(Color.BLACK), hex(pixels.getPixel(20, 20 + 20)));
    }

    @Test
    public void cornersTakeTheirRadiiAndLoseThemAgain() {
        ViewWidget box = add(new ViewWidget(context), "width: 100px; height: 60px; background-color: #00ff00;"
                + " border-radius: 25%");
        ShadowDrawable background = (ShadowDrawable) box.getBackground();
        // The box is drawn once before its radii are read.
        draw(box);
        // a percentage is of the shorter side
        assertArrayEquals(new float[]{15, 15, 15, 15}, background.getCornerRadii(), 0f);

        style(box, "border-radius: 0");
        Bitmap pixels = draw(box);
        assertArrayEquals(new float[]{0, 0, 0, 0}, background.getCornerRadii(), 0f);
        // Pixel 0,0 is the very corner, so it is filled only when the radius is gone.
        assertEquals("square again", hex(Color.GREEN), hex(pixels.getPixel(20, 20)));

        // an image rounds its picture: here the bottom-right corner only
        AsyncImageView image = add(new AsyncImageView(context), "width: 40px; height: 40px;"
                + " border-radius: 0 0 20px 0");
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        image.setImageDrawable(new RoundedBitmapDrawable(page.getResources(), picture));
        pixels = draw(image);
        // Only the corner given 20px is cut away, so its last pixel is transparent while the other
        // corners stay green.
        assertEquals("bottom-right", 0, Color.alpha(pixels.getPixel(20 + 39, 20 + 39)));
        assertEquals("bottom-left", hex(Color.GREEN), hex(pixels.getPixel(20, 20 + 39)));
        assertEquals("top-right", hex(Color.GREEN), hex(pixels.getPixel(20 + 39, 20)));
    }

    @Test
    public void roundedShapesFollowANewSizeAndADroppedBorder() {
        // a uniform border taken away leaves the fill where it was
        ViewWidget box = add(new ViewWidget(context), "width: 60px; height: 40px; background-color: #00ff00;"
                + " border-radius: 10px; border: 4px solid #000000");
        // Row 1 lies inside the 4 px border until `border-width: 0` removes it and the fill shows
        // there.
        assertEquals("border", hex(Color.BLACK), hex(draw(box).getPixel(20 + 30, 20 + 1)));
        style(box, "border-width: 0");
        assertEquals("no border", hex(Color.GREEN), hex(draw(box).getPixel(20 + 30, 20 + 1)));

        // 30px on a 40px box is 20px; at 100px it is 30px again
        ViewWidget grown = add(new ViewWidget(context), "width: 40px; height: 40px; background-color: #00ff00;"
                + " border-radius: 30px");
        draw(grown);
        style(grown, "width: 100px; height: 100px");
        // With a 30 px radius the corner circle is centred at 30,30. Point 7,7 is about 32.5 px
        // from that centre, outside the circle and therefore transparent.
        assertEquals(0, Color.alpha(draw(grown).getPixel(20 + 7, 20 + 7)));

        // a border on one side only: the top one is drawn along the top edge
        ViewWidget top = add(new ViewWidget(context), "width: 60px; height: 40px; background-color: #00ff00;"
                + " border-radius: 10px; border-top: 6px solid #ff0000");
        Bitmap pixels = draw(top);
        // Row 2 is inside the 6 px top border, and row 20 shows the fill below it.
        assertEquals("top", hex(Color.RED), hex(pixels.getPixel(20 + 30, 20 + 2)));
        assertEquals("below it", hex(Color.GREEN), hex(pixels.getPixel(20 + 30, 20 + 20)));
    }

    @Test
    public void aBoxTickedAfterItsBoundsDrawsItsTick() {
        // Drawn straight into a bitmap with no view. The bounds are set before the box is ticked.
        CheckDrawable check = new CheckDrawable(CheckDrawable.BOX_MODE);
        check.setBounds(0, 0, 40, 40);
        check.updateSolidDrawable(true);
        Bitmap pixels = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        check.draw(new Canvas(pixels));
        // the tick runs 12,20 to 17,25 to 27,15
        assertEquals(hex(-16749569), hex(pixels.getPixel(14, 22)));
    }

    @Test
    public void aShadowTakesItsColourAndFallsEitherWay() {
        ViewWidget colour = add(new ViewWidget(context), "width: 60px; height: 40px; background-color: #ffffff;"
                + " box-shadow: 4px 4px #ff0000");
        // Column 62 is 2 px right of the 60 px box, inside the shadow that the 4 px offset puts
        // there.
        assertEquals(hex(Color.RED), hex(draw(colour).getPixel(20 + 62, 20 + 20)));

        // offsets alone give a black shadow
        ViewWidget plain = add(new ViewWidget(context), "width: 60px; height: 40px; background-color: #ffffff;"
                + " box-shadow: 4px 4px");
        assertEquals(hex(Color.BLACK), hex(draw(plain).getPixel(20 + 62, 20 + 20)));

        ViewWidget upLeft = add(new ViewWidget(context), "width: 60px; height: 40px; background-color: #ffffff;"
                + " box-shadow: -4px -4px #0000ff");
        Bitmap pixels = draw(upLeft);
        // Column -2 is inside the shadow moved 4 px left. The right side, at column 62, gets no
        // shadow.
        assertEquals("left of it", hex(Color.BLUE), hex(pixels.getPixel(20 - 2, 20 + 20)));
        assertEquals("not right of it", 0, Color.alpha(pixels.getPixel(20 + 62, 20 + 20)));
    }
}
