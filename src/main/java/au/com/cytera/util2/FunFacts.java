/*
 * Builds a playful sentence by scaling a per-minute rate by a listening duration given in seconds.
 * getFunFact picks facts at random until one gives at least 1 over the whole minutes listened,
 * then formats it.
 */
package au.com.cytera.util2;

import java.util.Random;

public class FunFacts {
    /**
     * Each multiplier is a count per minute, scaled by whole minutes and rounded by the %,.0f
     * format, which adds grouping separators.
     */
    private Fact[] facts = new Fact[]{
            new Fact("%1$,.0f babies were born. Wahhh!", 250.0),
            new Fact("you blinked %1$,.0f times. Heyooo!", 7.0),
            new Fact("lightning struck %1$,.0f times. Boom.", 360.0),
            new Fact("you shed %1$,.0f skin cells. Ew?", 583.0),
            new Fact("an astronaut sneezed %1$,.0f times. Achoo!", 0.0694),
            new Fact("%1$,.0f emails were sent.", 100000000.0),
            new Fact("%1$,.0f tweets were tooted. Toot! Toot!", 121527.77),
            new Fact("you released %1$,.0f oz of air biscuits. Gross!", 0.0118),
            new Fact("you could have tied %1$,.0f shoe laces. Maybe.", 6.0),
            new Fact("you could have gone around the world %1$,.0f times in an air balloon." ,0.0002314),
            new Fact("%1$,.0f Google searches were performed. Bazinga.", 2276867.0) };

    public String getFunFact(long duration) {
        // Under 60 seconds the whole-minute count is 0, so no fact could reach 1, and a fixed line
        // is returned instead.
        if (duration < 60) {
            return "You really don't listen much, do you?";
        }

        Random random = new Random();

        Fact chosen;
        // For any duration of 60 or more this loop ends, because at least the 250-per-minute fact
        // then gives 250 or more.
        do {
            int factIndex = random.nextInt(facts.length);
            chosen = facts[factIndex];
        } while (!chosen.isApplicable(duration));

        return chosen.describe(duration);
    }

    private class Fact {
        private double multiplier;
        private String text;

        public Fact (String text, double multiplier) {
            this.text = text;
            this.multiplier = multiplier;
        }

        public String describe(long duration) {
            // Integer division drops partial minutes, so 119 s counts as 1 minute and the blink
            // fact gives 7.
            double result = (duration / 60L) * multiplier;
            return "During which time " + String.format(text, result);
        }

        public boolean isApplicable(long duration) {
            // At 120 s, the 0.0694 fact gives 0.1388 and is skipped, while the 7 fact gives 14 and
            // qualifies.
            double result = (duration / 60L) * multiplier;
            return result >= 1.0;
        }
    }
}
