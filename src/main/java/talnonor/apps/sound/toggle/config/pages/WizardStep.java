/*
 * Lets each wizard page report whether its step is complete.
 */
package talnonor.apps.sound.toggle.config.pages;

public interface WizardStep {
    boolean isStepComplete();
}
