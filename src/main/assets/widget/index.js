// The start page. A page script builds its screen from native components through the
// nativeBridge global and gets their events back through its callEvent function.
var ui = nativeBridge;
var taps = 0;

ui.create('body', 'body', {});
ui.create('page', 'view', {style: 'flex-direction: column; padding: 16px; background-color: #ffffff'});
ui.update('page', {parent: 'body'});

ui.create('title', 'text', {text: 'YiJiaTong', style: 'font-size: 22px; color: #222222; margin-bottom: 12px'});
ui.update('title', {parent: 'page'});

ui.create('hint', 'text', {text: 'Tap the button below.', style: 'font-size: 16px; color: #555555; margin-bottom: 12px'});
ui.update('hint', {parent: 'page'});

ui.create('tap', 'button', {text: 'Tap', style: 'background-color: #1e88e5; color: #ffffff; padding: 8px; border-radius: 4px'});
ui.update('tap', {parent: 'page'});
ui.setAttribute('tap', 'click', true);

function callEvent(id, event, detail) {
    if (id === 'tap' && event === 'click') {
        taps++;
        ui.update('hint', {text: 'Tapped ' + taps + (taps === 1 ? ' time.' : ' times.')});
        console.log('tapped ' + taps);
    }
}
