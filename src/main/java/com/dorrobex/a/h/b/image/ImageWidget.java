/*
 * Reuses LocationOperator unchanged, passing the module context through and overriding only
 * getType so it reports "img".
 */
package com.dorrobex.a.h.b.image;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.image.LocationOperator;

public class ImageWidget extends LocationOperator {


    public ImageWidget(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "img";
    }

}
