/*
 * Uses every BaseModeHandler behaviour unchanged and is picked from API level M on.
 */
package talnonor.apps.sound.toggle.handler;

import talnonor.apps.sound.toggle.handler.base.BaseModeHandler;

public class ModernModeHandler extends BaseModeHandler
{
}
