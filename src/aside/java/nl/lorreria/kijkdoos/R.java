package nl.lorreria.kijkdoos;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int background = 0x7f06001d;

    public static int ic_launcher_background = 0x7f06005f;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_foreground = 0x7f080120;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f10001e;
  }

  public static final class style {
    private style() {}

    public static int Theme_Kijkdoos = 0x7f110147;
  }
}
