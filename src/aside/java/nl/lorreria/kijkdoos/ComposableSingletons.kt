/*
 * Pre-built composable lambdas that each draw one fixed Dutch text through M1_2.b, wrapped once by
 * l0.e_2 with its own key so they can be shared. They cover the text for a wait state, a
 * busy-stream state and the related buttons. Every body first asks the composer, through S,
 * whether it must run. When S returns false, it calls V to skip the body.
 */
package nl.lorreria.kijkdoos

import A.m0_2
import X.M1_2
import a0.H_2
import a0.k_2

object ComposableSingletons {
    object MainActivityKt {
        /**
         * The two button lambdas with the same text still keep distinct keys, so they stay
         * separate entries.
         */
        internal val dismissButtonLambda: u5.f_2 = l0.e_2(942079278, { _: m0_2, composer: k_2, i: Int ->
            if ((composer as H_2).S(i and 1, (i and 17) != 16)) {
                M1_2.b("Annuleren", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142)
            } else {
                composer.V()
            }
        }, false)

        internal val waitMessageLambda: u5.e_2 = l0.e_2(2127659847, { composer: k_2, i: Int ->
            if ((composer as H_2).S(i and 1, (i and 3) != 2)) {
                M1_2.b("Even wachten…", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142)
            } else {
                composer.V()
            }
        }, false)

        internal val serverInfoTextLambda: u5.e_2 = l0.e_2(928924582, { composer: k_2, i: Int ->
            if ((composer as H_2).S(i and 1, (i and 3) != 2)) {
                M1_2.b("De server telt de vorige stream nog even mee. Zodra de verbinding vrij is, start de stream vanzelf.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142)
            } else {
                composer.V()
            }
        }, false)

        internal val retryButtonLambda: u5.f_2 = l0.e_2(1951145826, { _: m0_2, composer: k_2, i: Int ->
            if ((composer as H_2).S(i and 1, (i and 17) != 16)) {
                M1_2.b("Toch proberen", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142)
            } else {
                composer.V()
            }
        }, false)

        internal val cancelButtonLambda: u5.f_2 = l0.e_2(627966880, { _: m0_2, composer: k_2, i: Int ->
            if ((composer as H_2).S(i and 1, (i and 17) != 16)) {
                M1_2.b("Annuleren", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142)
            } else {
                composer.V()
            }
        }, false)

        internal val streamBusyMessageLambda: u5.e_2 = l0.e_2(174711227, { composer: k_2, i: Int ->
            if ((composer as H_2).S(i and 1, (i and 3) != 2)) {
                M1_2.b("Er speelt al een stream", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142)
            } else {
                composer.V()
            }
        }, false)
    }
}
