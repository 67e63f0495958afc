/*
 * Abstract class joining OfflineDataBase and JourneyWithSections, declaring nothing itself.
 */
package brirovex;

import app.journey2.JourneyWithSections;

public abstract class OfflineDataSource extends OfflineDataBase implements JourneyWithSections {
}
