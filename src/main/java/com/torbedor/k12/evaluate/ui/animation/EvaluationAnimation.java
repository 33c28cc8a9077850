package com.torbedor.k12.evaluate.ui.animation;

/**
 * The animation handed to the animation callbacks of EvaluationEventListener.
 */
public class EvaluationAnimation {
}
