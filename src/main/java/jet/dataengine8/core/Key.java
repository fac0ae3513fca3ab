/*
 * Sort key of DbValues, compared column by column under per-column descending flags.
 */
package jet.dataengine8.core;

import jet.connect.DbValue;

class Key {
    DbValue[] values;

    Key() {
    }

    Key(DbValue[] values) {
        this.values = values;
    }

    /**
     * Returns 1 when this key orders first and -1 when last: 3 vs 5 gives 1 ascending, -1
     * descending. Relies on compareTo giving -1, 0 or 1.
     */
    int compareWith(Key key, boolean[] descending) {
        for (int i = 0; i < values.length; i++) {
            switch (values[i].compareTo(key.values[i])) {
            case -1:
                return descending[i] ? -1 : 1;
            case 1:
                return descending[i] ? 1 : -1;
            }
        }
        return 0;
    }
}
