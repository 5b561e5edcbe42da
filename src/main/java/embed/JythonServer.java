package embed;

public class JythonServer
{
}
