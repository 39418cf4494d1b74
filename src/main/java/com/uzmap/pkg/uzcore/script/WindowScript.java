package com.uzmap.pkg.uzcore.script;

/**
 * The web-page-only part of the api object: api.parseTapmode, which gives every element with a
 * tapmode attribute that attribute's class while it is touched.
 */
public class WindowScript {

    public static String build() {
        StringBuilder script = new StringBuilder();
        script.append("api.parseTapmode=function(){");
        script.append("var els=document.querySelectorAll('[tapmode]');");
        script.append("for(var i=0;i<els.length;i++){(function(el){");
        // The mark lets the call run again after new elements are added, without adding listeners
        // twice.
        script.append("if(el.$tapmode){return;}");
        script.append("el.$tapmode=true;");
        script.append("var cls=el.getAttribute('tapmode');");
        // An empty tapmode value makes both handlers do nothing.
        script.append("var on=function(){if(cls){el.classList.add(cls);}};");
        script.append("var off=function(){if(cls){el.classList.remove(cls);}};");
        script.append("el.addEventListener('touchstart',on,false);");
        script.append("el.addEventListener('touchend',off,false);");
        // touchcancel also removes the class, so it never stays after an interrupted touch.
        script.append("el.addEventListener('touchcancel',off,false);");
        script.append("})(els[i]);}");
        script.append("};");
        return script.toString();
    }
}
