/*
 * Holds one value per FoodType, such as a colour for each, in a list indexed by the type's
 * ordinal; get reads that slot. getAll returns the backing list itself, not a copy.
 */
package com.lorbebex.calorific;

import java.util.ArrayList;
import java.util.List;

public class RedYellowGreenGroup<Type> {

        private ArrayList<Type> colors =
            new ArrayList<Type>(FoodType.values().length);

        public RedYellowGreenGroup(Type red, Type yellow, Type green, Type water) {
            colors.add(FoodType.GREEN.ordinal(), green);
            colors.add(FoodType.YELLOW.ordinal(), yellow);
            colors.add(FoodType.RED.ordinal(), red);
            colors.add(FoodType.WATER.ordinal(), water);
        }

        public Type get(FoodType type) {
            return colors.get(type.ordinal());
        }

        public List<Type> getAll() {
            return colors;
        }
    }
