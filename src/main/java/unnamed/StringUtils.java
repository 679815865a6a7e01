package unnamed;

import javax.microedition.media.MediaException;

// - - - - - - - - - - - - - - - - - - - - - class StringUtils - - - - - - - - - - - - - - - - - - - - - - - - - - - -
public final class StringUtils
{
    public static boolean enabled = false;


    StringUtils()
    {
    }


// - - - - - - - - - - - - - - - - - - - ... sort, shortMessage, quickSort ... - - - - - - - - - - - - - - - - - - - -
    public static void sort(String[] data)
    {
        // Sorts in place; an empty array gives right = -1 and returns at once. Null elements
        // throw.
        quickSort(data, 0, data.length-1);
    }


    // strips leading package names from the exception text
    public static String shortMessage(Throwable e)
    {
        String msg;
        int dotIndex, spaceIndex, colonIndex;

        // MediaException texts whose first space is past index 5 are returned as they are.
        if (e instanceof MediaException && e.getMessage() != null && e.getMessage().indexOf(" ") > 5) return e.getMessage();

        msg = e.toString();

        while (true)
        {
            dotIndex   = msg.indexOf(".");
            spaceIndex = msg.indexOf(" ");
            colonIndex = msg.indexOf(":");

            if (spaceIndex < 0) spaceIndex = msg.length();
            if (colonIndex < 0) colonIndex = msg.length();

            // The first dot is stripped only while it comes before any space or colon, so
            // "java.io.IOException: a.b" becomes "IOException: a.b".
            if (dotIndex >= 0 && dotIndex < spaceIndex && dotIndex < colonIndex)
            {
                msg = msg.substring(dotIndex + 1);
            }
            else return msg;
        }
    }


    // case-insensitive quicksort; the right part is handled by the loop
    private static void quickSort(String[] data, int left, int right)
    {
        while (true)
        {
            int i = left, j = right;
            if (right <= left) return;
            String tmp;
            // Both sides are uppercased, so order ignores case and strings equal but for case have
            // no fixed relative order.
            String pivot = data[(left + right) / 2].toUpperCase();

            // partition
            while (i <= j)
            {
            // find string on the left which is not less than pivot
                while ((i < right) && (data[i].toUpperCase().compareTo(pivot) < 0)) i++;

            // find string on the right which is not greater than pivot
                while ((j > left) && (data[j].toUpperCase().compareTo(pivot) > 0)) j--;

                // Equal elements are swapped too, so i and j keep moving and duplicates do not
                // stall the partition.
                if (i <= j)
                {
            // swap strings
                    tmp = data[i];
                    data[i] = data[j];
                    data[j] = tmp;

                    i++;
                    j--;
                }
            }

            // recursion
            if (left < j) quickSort(data, left, j);
            // The loop reuses this frame for the right part with left moved to i.
            if (i < right) {left = i; continue;}
            break;
        }
    }
}
