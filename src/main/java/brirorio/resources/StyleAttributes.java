package brirorio.resources;

/**
 * Attribute id arrays with the index of each attribute inside its array, used to read styled
 * values for the custom views.
 */
public final class StyleAttributes 
{
  /**
   * The index constants below must match positions in this array; reordering it breaks every
   * lookup.
   */
  public static final int[] CircleProgressBar = { 
    2130771968, 2130771969, 2130771970, 2130771971, 2130771972
  };
  
  /**
   * For example, CircleProgressBar_Inside_Interval is 4, the fifth and last entry.
   */
  public static final int CircleProgressBar_Inside_Interval = 4;
  public static final int CircleProgressBar_Paint_Color     = 3;
  public static final int CircleProgressBar_Paint_Width     = 2;
  public static final int CircleProgressBar_fill            = 1;
  public static final int CircleProgressBar_max             = 0;

  /**
   * Nineteen entries, so valid MySwitch indices run 0 to 18; the constants below are listed by
   * name, not by index.
   */
  public static final int[] MySwitch = { 
      2130771973, 2130771974, 2130771975, 2130771976, 
      2130771977, 2130771978, 2130771979, 2130771980, 
      2130771981, 2130771982, 2130771983, 2130771984, 
      2130771985, 2130771986, 2130771987, 2130771988, 
      2130771989, 2130771990, 2130771991 };
  
  public static final int MySwitch_backgroundMask       = 18;
  public static final int MySwitch_drawableOff          = 5;
  public static final int MySwitch_drawableOn           = 4;
  public static final int MySwitch_leftBackground       = 16;
  public static final int MySwitch_orientation          = 15;
  public static final int MySwitch_pushStyle            = 6;
  public static final int MySwitch_rightBackground      = 17;
  public static final int MySwitch_switchMinHeight      = 13;
  public static final int MySwitch_switchMinWidth       = 12;
  public static final int MySwitch_switchPadding        = 14;
  public static final int MySwitch_switchTextAppearanceAttrib = 11;
  public static final int MySwitch_textOff              = 3;
  public static final int MySwitch_textOn               = 2;
  public static final int MySwitch_textOnThumb          = 7;
  public static final int MySwitch_thumb                = 0;
  public static final int MySwitch_thumbExtraMovement   = 8;
  public static final int MySwitch_thumbTextPadding     = 9;
  public static final int MySwitch_track                = 1;
  public static final int MySwitch_trackTextPadding     = 10;

  /**
   * Eight entries, indices 0 to 7, addressed by the constants that follow.
   */
  public static final int[] mySwitchTextAppearanceAttrib = { 
      2130771992, 2130771993, 2130771994, 2130771995, 
      2130771996, 2130771997, 2130771998, 2130771999 };
  
  public static final int mySwitchTextAppearanceAttrib_textAllCaps      = 7;
  public static final int mySwitchTextAppearanceAttrib_textColor        = 0;
  public static final int mySwitchTextAppearanceAttrib_textColorHighlight= 4;
  public static final int mySwitchTextAppearanceAttrib_textColorHint    = 5;
  public static final int mySwitchTextAppearanceAttrib_textColorLink    = 6;
  public static final int mySwitchTextAppearanceAttrib_textSize         = 1;
  public static final int mySwitchTextAppearanceAttrib_textStyle        = 2;
  public static final int mySwitchTextAppearanceAttrib_typeface         = 3;
  
}
