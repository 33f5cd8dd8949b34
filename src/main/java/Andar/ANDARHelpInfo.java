package Andar;

import java.awt.Point;
import java.util.Vector;

/**
 * The returned Vector is raw, so this interface fixes no element type.
 */
public interface ANDARHelpInfo
{
  // Allows the application to provide additional information to user
  // about a given location in the form.
  Vector getHelpInfo(Point relativeLocation);
}
