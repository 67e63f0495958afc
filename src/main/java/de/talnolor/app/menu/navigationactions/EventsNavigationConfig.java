package de.talnolor.app.menu.navigationactions;

import app.navigation.ContainerSelection;

import app.util2.LocationParser;

import callback.Callback1;

import functions.LambdaBase;

import platformcfg.UnitResult;

import ui.BaseActivity;

/**
 * Runs against the "bottom" ContainerSelection. Main gets the default provider, and details gets
 * an events provider that holds this config for the activity.
 */
public final class EventsNavigationConfig extends LambdaBase implements Callback1 {
    public final BaseActivity activity;

    @Override
    public Object invoke(Object obj) {
        ContainerSelection $receiver = (ContainerSelection) obj;
        LocationParser.checkParameterNotNull($receiver, "$receiver");
        $receiver.selectMain(DefaultNavigationProvider.INSTANCE);
        $receiver.selectDetails(new EventsNavigationProvider(this));
        return UnitResult.INSTANCE;
    }

    public EventsNavigationConfig(BaseActivity baseActivity) {
        super(1);
        this.activity = baseActivity;
    }
}
