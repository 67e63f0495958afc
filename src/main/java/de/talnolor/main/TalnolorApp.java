package de.talnolor.main;

import de.talnolor.app.TalnolorBaseActivity;

/**
 * Adds nothing to TalnolorBaseActivity; all behavior is inherited from it.
 */
public class TalnolorApp extends TalnolorBaseActivity
{
}
