package com.zentania.sdk;

import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import org.jetbrains.annotations.NotNull;

/**
 * Animação de alfa que guarda o último valor de alfa aplicado.
 */
class ZentaniaAlphaAnimation extends AlphaAnimation {

    private float fromAlpha, toAlpha, lastAlpha;

    /**
     * Construtor de objeto para {@link com.zentania.sdk.ZentaniaAlphaAnimation}.
     * 
     * @param fromAlpha  o alfa inicial da animação
     * @param toAlpha    o alfa para o qual o objeto será animado
     */
    ZentaniaAlphaAnimation(float fromAlpha, float toAlpha) {
	super(fromAlpha, toAlpha);
	this.fromAlpha = fromAlpha;
	this.toAlpha = toAlpha;
    }

    void setFromAlpha(float a) {
	fromAlpha = a;
    }

    /**
     * @return o valor alfa de início da animação
     */
    float getFromAlpha() {
	return fromAlpha;
    }

    /**
     * @return o valor do alfa aplicado em último lugar
     */
    float getLastAlpha() {
	return lastAlpha;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
	    @NotNull Transformation t) {
	final float a = fromAlpha;
	t.setAlpha(a + (toAlpha - a) * interpolatedTime);
	lastAlpha = t.getAlpha();
    }
}
