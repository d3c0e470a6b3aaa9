/*
 * Declares the help screen's view model, adding nothing to BaseViewModel.
 */
package de.galratix.modules.help

import android.app.Application
import de.galratix.common.base.BaseViewModel

class HelpViewModel(application: Application) : BaseViewModel(application)
