/*
 * Fills the shared ElementStore with the built-in operators, keyed by each operator's type name.
 * install builds an installer for a ModuleContext, registers every built-in operator in source
 * order, then calls the onComplete hook; OperatorDispatcher later finds operators in the same
 * store by type. Each operator is built with the same ModuleContext, and registration fails fast
 * on a null type.
 */
package com.dorrobex.operator.registry;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.component.widget.view.ViewComponent;
import com.dorrobex.core.component.widget.button.ButtonComponent;
import com.dorrobex.core.component.widget.checkbox.CheckBoxView;
import com.dorrobex.core.component.widget.compound.CompoundButtonComponent;
import com.dorrobex.drawable.shape.CheckDrawable;
import com.dorrobex.core.view.widget.canvas.CanvasComponent;
import com.dorrobex.core.view.widget.canvas.GraphicsModule;
import com.dorrobex.core.view.widget.canvas.ImageEffectOperator;
import com.dorrobex.core.component.widget.camera.CameraComponent;
import com.dorrobex.core.ui.component.crypto.EncodeOperator;
import com.dorrobex.core.ui.component.crypto.EncryptOperator;
import com.dorrobex.core.component.widget.frame.FileOperator;
import com.dorrobex.core.component.widget.frame.IoOperator;
import com.dorrobex.core.view.widget.gesture.GestureModule;
import com.dorrobex.core.view.widget.grid.GridViewComponent;
import com.dorrobex.core.view.widget.image.LocationOperator;
import com.dorrobex.a.h.a.input.MediaOperator;
import com.dorrobex.core.ui.component.network.NetworkOperator;
import com.dorrobex.core.ui.component.device.SensorOperator;
import com.dorrobex.core.ui.component.device.SocketOperator;
import com.dorrobex.core.view.widget.panel.TimerOperator;
import com.dorrobex.core.view.widget.richtext.RichTextViewFactory;
import com.dorrobex.a.h.a.v.statusbar.SafeAreaViewManager;
import com.dorrobex.a.h.a.w.scroll.ScrollViewComponent;
import com.dorrobex.core.ui.component.zip.ZipOperator;
import com.dorrobex.a.h.b.body.BodyWidget;
import com.dorrobex.a.h.b.div.DivWidget;
import com.dorrobex.a.h.b.form.FormOperator;
import com.dorrobex.a.h.b.heading.H1Widget;
import com.dorrobex.a.h.b.heading.H2Widget;
import com.dorrobex.a.h.b.heading.H3Widget;
import com.dorrobex.a.h.b.heading.H4Widget;
import com.dorrobex.a.h.b.heading.H5Widget;
import com.dorrobex.a.h.b.heading.H6Widget;
import com.dorrobex.a.h.b.image.ImageWidget;
import com.dorrobex.a.h.b.list.ListItemTag;
import com.dorrobex.a.h.b.list.UnorderedListTag;
import com.dorrobex.a.h.b.paragraph.ParagraphWidget;
import com.dorrobex.a.h.b.select.SelectWidget;
import com.dorrobex.a.h.b.span.SpanWidget;
import com.dorrobex.a.h.b.style.StyleOperator;
import com.dorrobex.a.h.b.textarea.TextAreaOperator;
import com.dorrobex.animation.AnimationModule;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.module.codec.CodecModule;
import com.dorrobex.core.module.timer.TimerModule;
import com.dorrobex.list.cell.ListViewModule;
import com.dorrobex.list.cell.PageEventOperator;
import com.dorrobex.list.cell.PageLoadOperator;
import com.dorrobex.list.cell.PageStateOperator;
import com.dorrobex.progress.ProgressComponent;
import com.dorrobex.selectpicker.PickerComponent;
import com.dorrobex.slider.SliderComponent;
import com.dorrobex.swiper.ScrollOperator;
import com.dorrobex.swiper.SwiperItemComponent;
import com.dorrobex.text.TextModule;
import com.dorrobex.a.h.a.video.VideoModule;

public class OperatorInstaller {

    /**
     * registerBuiltins must run before onComplete; the returned installer can still register more
     * operators afterwards.
     */
    public static OperatorInstaller install(ModuleContext app) {
        OperatorInstaller installer = new OperatorInstaller(app);
        installer.registerBuiltins();
        installer.onComplete();
        return installer;
    }

    public OperatorInstaller(ModuleContext app) {
        this.app = app;
        // The context's ElementStore is the same store OperatorDispatcher reads, so operators
        // registered here become reachable by type there.
        this.registry = app.getElementStore();
    }

    /**
     * Every call goes through registerOperator, so each operator here must report a non-null type.
     */
    public void registerBuiltins() {
        this.registerOperator(new ViewComponent(this.app));
        this.registerOperator(new ButtonComponent(this.app));
        // An anonymous subclass fixes the compound button to a checkbox.
        this.registerOperator(new CompoundButtonComponent<CheckBoxView>(this.app) {
            @Override
            public CheckBoxView createButton(JsonMap options) {
                // Options are ignored; every instance is built in CheckDrawable.BOX_MODE with the
                // component's context.
                return new CheckBoxView(getContext(), CheckDrawable.BOX_MODE);
            }

            // no button border or background: the box draws its own, which color and icon change
            @Override
            public JsonMap getAttributes() {
                return new JsonMap();
            }
        });
        this.registerOperator(new ListViewModule(this.app));

        this.registerOperator(new GridViewComponent(this.app));

        this.registerOperator(new PageEventOperator(this.app));
        this.registerOperator(new TimerOperator(this.app));

        this.registerOperator(new PageLoadOperator(this.app));
        this.registerOperator(new PageStateOperator(this.app));

        this.registerOperator(new LocationOperator(this.app));

        this.registerOperator(new ScrollViewComponent(this.app));

        this.registerOperator(new MediaOperator(this.app));

        this.registerOperator(new TextModule(this.app));

        this.registerOperator(new VideoModule(this.app));
        this.registerOperator(new CameraComponent(this.app));

        this.registerOperator(new SliderComponent(this.app));
        this.registerOperator(new ProgressComponent(this.app));
        this.registerOperator(new EncodeOperator(this.app));
        this.registerOperator(new EncryptOperator(this.app));
        this.registerOperator(new SensorOperator(this.app));
        this.registerOperator(new SocketOperator(this.app));
        this.registerOperator(new ZipOperator(this.app));
        this.registerOperator(new ScrollOperator(this.app));
        this.registerOperator(new SwiperItemComponent(this.app));
        this.registerOperator(new SafeAreaViewManager(this.app));
        this.registerOperator(new IoOperator(this.app));
        this.registerOperator(new FileOperator(this.app));
        this.registerOperator(new NetworkOperator(this.app));
        this.registerOperator(new PickerComponent(this.app));
        this.registerOperator(new RichTextViewFactory(this.app));

        this.registerOperator(new BodyWidget(this.app));
        this.registerOperator(new DivWidget(this.app));
        this.registerOperator(new ImageWidget(this.app));
        this.registerOperator(new SpanWidget(this.app));
        this.registerOperator(new TextAreaOperator(this.app));
        this.registerOperator(new SelectWidget(this.app));
        this.registerOperator(new H1Widget(this.app));
        this.registerOperator(new H2Widget(this.app));
        this.registerOperator(new H3Widget(this.app));
        this.registerOperator(new H4Widget(this.app));
        this.registerOperator(new H5Widget(this.app));
        this.registerOperator(new H6Widget(this.app));
        this.registerOperator(new ParagraphWidget(this.app));
        this.registerOperator(new GraphicsModule(this.app));

        this.registerOperator(new StyleOperator(this.app));
        this.registerOperator(new UnorderedListTag(this.app));
        this.registerOperator(new ListItemTag(this.app));
        this.registerOperator(new FormOperator(this.app));

        this.registerOperator(new TimerModule(this.app));

        this.registerOperator(new AnimationModule(this.app));

        this.registerOperator(new GestureModule(this.app));

        this.registerOperator(new GraphicsModule(this.app));
        this.registerOperator(new CanvasComponent(this.app));
        this.registerOperator(new ImageEffectOperator(this.app));

        this.registerOperator(new CodecModule(this.app));
    }

    /**
     * Empty hook that install calls after the built-ins; the class and method are public and
     * non-final, so a subclass can override it to run work once registration is done.
     */
    public void onComplete() {

    }

    public void registerOperator(Operator<?> operator) {
        // Checked before touching the store, so a faulty operator fails at startup with its class
        // name in the message instead of landing under a null key.
        if (operator.getType() == null) {
            throw new IllegalStateException("The operator '" + operator.getClass().getName() +
            		"' returns a null type via getType()");
        }

        // getType() is called again for the key, so it must return the same value as in the check
        // above.
        this.registry.put(operator.getType(), operator);
    }

    /**
     * Passed unchanged to every built-in operator's constructor.
     */
    private final ModuleContext app;
    /**
     * Set once in the constructor; each registerOperator call writes into it.
     */
    private final ElementStore registry;
}
