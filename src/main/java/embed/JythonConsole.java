package embed;

public class JythonConsole
{
}
