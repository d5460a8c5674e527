/*
 * Abstract callback reporting a value offset with a sub-unit index and factor.
 */
package glass.round.blossom.abg.presenter;

public abstract class ValueListener {

    public abstract void onValueChanged(double updatedValueBy, int subUnitIndex, double factor);
}
