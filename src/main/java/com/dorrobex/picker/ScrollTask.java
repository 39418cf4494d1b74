package com.dorrobex.picker;

import java.util.TimerTask;

 final class ScrollTask extends TimerTask {
    int totalDistance;//total distance to scroll
    int remaining;//remaining distance
    int step;//steps each task

    final PickerColumn column;

    ScrollTask(PickerColumn column,int totalDistance) {
        this.column = column;
        this.totalDistance = totalDistance;
        this.remaining = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if(remaining==Integer.MAX_VALUE){//Initialize remaining distance
            remaining=totalDistance;
        }
        this.step=(int)(0.1f*remaining);//Step is a tenth of the remaining distance

        if(step==0){//Keep moving by at least one pixel
            step = (remaining<0)?-1:1;
        }
        if(Math.abs(remaining)<=0){//The scrolling really stop
            column.stopScroll();
            column.handler.sendEmptyMessage(3000);
            return;
        }

        column.scrollOffset += step;//progress offset

        column.handler.sendEmptyMessage(1000);

        remaining -= step;
    }

}
