package de.talnolor.app.menu.navigationactions;

import app.navigation.ContainerSelection;

import app.util2.LocationParser;

import callback.Callback1;

import functions.LambdaBase;

import platformcfg.UnitResult;

import ui.BaseActivity;

/**
 * Main gets the info provider and details is explicitly emptied, the reverse of the events layout.
 */
public final class InfoStackNavigationConfig extends LambdaBase implements Callback1 {
    public final BaseActivity activity;

    @Override
    public Object invoke(Object obj) {
        ContainerSelection $receiver = (ContainerSelection) obj;
        LocationParser.checkParameterNotNull($receiver, "$receiver");
        $receiver.selectMain(new InfoStackNavigationProvider(this));
        $receiver.selectDetails(EmptyNavigationProvider.INSTANCE);
        return UnitResult.INSTANCE;
    }

    public InfoStackNavigationConfig(BaseActivity baseActivity) {
        super(1);
        this.activity = baseActivity;
    }
}
